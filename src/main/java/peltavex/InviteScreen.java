package peltavex;

import javax.microedition.lcdui.StringItem;

import unnamed.Commands;
import unnamed.NavigableForm;

/**
 * Used to display invitation message and
 * ask for user confirmation. This is the
 * last screen before actual sending
 * of data.
 */
public final class InviteScreen extends NavigableForm {

	public String inviteMessage;

	public InviteScreen(String telephoneNumber) {
		super("Invite friend");
		String commandText =
			"The following invitation message will be sent to " + telephoneNumber + ":" + "\n\n";
		// The message text is the same for every recipient; only the heading shows the number. The
		// field is public so that the text shown here can also be the text sent.
		inviteMessage =
			"Visit http://game-site.example/download and build Towers on your mobile!";
		append(new StringItem(null, commandText));
		append(new StringItem(inviteMessage, null));
		append(new StringItem(null, "\n\n" +"Continue?"));
		this.addCommand(Commands.okCommand);
		this.addCommand(Commands.cancelCommand);
	}

}
