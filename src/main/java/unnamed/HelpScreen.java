/*
 * Builds two read-only text forms. The no-argument constructor explains the Super Bowl under the
 * title Help. The String constructor lists the game rules under the title Rules, with the given
 * tower count inserted. Each form holds one unlabeled StringItem. Only the rules form adds a
 * command of its own, cancelCommand, and command handling is left to NavigableForm.
 */
package unnamed;

import javax.microedition.lcdui.StringItem;

/**
 * Help screen: superbowl description.
 */
public class HelpScreen extends NavigableForm {

	/**
	 * Creates new screen.
	 */
	public HelpScreen() {
		super("Help");
		// The paragraphs are joined with newline pairs into one item, so they show as blocks
		// separated by blank lines.
		StringItem item = new StringItem(null, "The Super Bowl is played every day." + "\n" + "Every day at 11:00 (Moscow time) the game server selects 3 random towers which will be played for next 24 hours." + "\n" + "\n" + "You can get the towers by sending Super Bowl participation request or just any your score to the game server (you have to build tower). The Super Bowl's games are finished the next day at 11:00 (Moscow time)." + "\n" + "\n" + "When you register to participate in the Super Bowl, 3 towers are sent to you, and the server stores your start time." + "\n" + "\n" + "Your goal is to build all the towers using the least number of moves and shortest time." + "\n" + "\n" + "The winner is the player who built all the towers using minimal number of moves. If two or more participants have the same overall number of moves, then the winner is the player who spent the shortest time for building the towers." + "\n" + "\n");
		this.append(item);
	}

	/**
	 * Creates new screen - game rules.
	 */
	public HelpScreen(final String count) {
		super("Rules");
		final String BRICKS_NUMBER = "7";
		StringBuffer text = new StringBuffer();
		// count is inserted as given, so the caller decides its wording, for example "3".
		text.append("- " + "The goal of the game is to build " + count + " towers using the least number of moves." + "\n" + "\n");
		text.append("- " + "Every tower consists of " + BRICKS_NUMBER + " bricks of same color." + "\n" + "\n");
		text.append("- " + "You should achieve a combination of bricks in the form of a pyramid with the widest brick (number 6) at the bottom of it." + "\n" + "\n");
		text.append("- " + "A brick can be put only on the bigger brick of the same color or on a blank." + "\n" + "\n");
		text.append("- " + "The game is finished when all towers are built." + "\n" + "\n");
		text.append("- " + "Hint: primarily, free one column (make a well) and use it for dragging of the bricks." + " \n" + "\n");
		this.append(new StringItem(null, text.toString()));
		this.addCommand(Commands.cancelCommand);
	}
}
