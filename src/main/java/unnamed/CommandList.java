package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Wraps the listener so this list can swap itself with a help screen before forwarding every
 * command.
 */
public class CommandList extends List implements CommandListener {

	private CommandListener listener;
	private Displayable helpScreen;

	public CommandList(final String title, final int type) {
		// The type argument is ignored; the list is always IMPLICIT.
		super(title, List.IMPLICIT);
		this.listener = null;
		this.helpScreen = null;
		super.setCommandListener(this);
	}

	public void commandAction(final Command command, final Displayable displayable) {
		if (displayable == this) {
			// The help command shows the help screen; OK or Cancel on that screen brings this
			// list back.
			if (command == Commands.helpCommand) {
				Display.getDisplay(AppHolder.getMidlet()).setCurrent(this.helpScreen);
			}
		} else if (this.helpScreen != null && displayable == this.helpScreen && (command == Commands.okCommand || command == Commands.cancelCommand)) {
			Display.getDisplay(AppHolder.getMidlet()).setCurrent(this);
		}
		// Every command, including the ones that switch screens, is still forwarded to the
		// external listener.
		notifyListener(command, displayable);
	}

	public final void dispatchCommand(final Command command) {
		notifyListener(command, this);
	}

	public final void notifyListener(final Command command, final Displayable displayable) {
		if (listener != null) {
			listener.commandAction(command, displayable);
		}
	}

	/**
	 * Sets new command listener.
	 * 
	 * @param listener new command listener
	 */
	public void setCommandListener(final CommandListener listener) {
		this.listener = listener;
	}

	public final void setHelpScreen(final Displayable displayable) {
		this.helpScreen = displayable;
		if (this.helpScreen != null) {
			// The help screen routes its commands here, replacing any listener it had.
			this.helpScreen.addCommand(Commands.okCommand);
			this.helpScreen.setCommandListener(this);
			addCommand(Commands.helpCommand);
		} else {
			removeCommand(Commands.helpCommand);
		}
	}

}
