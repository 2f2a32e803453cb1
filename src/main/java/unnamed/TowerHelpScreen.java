/*
 * Fixed help text for the tower-number entry form, which NewTowerScreen attaches as its help
 * screen. The text is one unlabeled StringItem, and this form adds no commands itself.
 */
package unnamed;

import javax.microedition.lcdui.StringItem;

final class TowerHelpScreen extends NavigableForm {

	public TowerHelpScreen() {
		super("Help");
		StringItem item = new StringItem(null, "To create new tower, please enter its number and press OK." + " " + "The tower number must be within the range from 1 to the maximum specified on the screen." + "\n" + "\n" + "The available maximum depends on your game IQ which is increased when you send your score to the server." + " " + "Your IQ is especially increased when you participate in Super Bowl games." + " " + "The more towers you build and send the scores, the higher your game IQ and more towers are available.");
		this.append(item);
	}
}
