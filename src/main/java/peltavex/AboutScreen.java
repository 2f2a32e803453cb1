package peltavex;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.AboutForm;
import unnamed.AppHolder;
import unnamed.Commands;
import unnamed.PhoneRequest;
import unnamed.ScreenNavigator;
import unnamed.Settings;

/**
 * About form that shows the player's stored values and drives the invite flow from phone number
 * entry through confirmation to sending.
 */
public final class AboutScreen extends AboutForm
{
	/**
	 * <i>inviteCommand</i> handler screen.
	 */
	private TextBox phoneBox;
	/**
	 * Confirmation screen for sending invitation message.
	 */
	private InviteScreen inviteScreen;
	
	/**
	 * Creates the about screen.
	 */
	public AboutScreen()
	{
		super("Standard Edition", null);
		addCommand(Commands.okCommand);
		addCommand(Commands.inviteCommand);
	}
	
	/**
	 * Append form elements with personal IQ etc.
	 */
	public final void buildContent()
	{
		// build base
		super.buildContent();
		// get settings
		Settings records = AppHolder.getRecords();
		// build texts
		if (records.readBoolean(Settings.newVersionAvailable))
		{
			append(new StringItem("Attention! ", "New version is available on www.puzzlegame.example.\n\n"));
		}
		final String idText = "ID: " + records.readString(Settings.clientId) + "\n";
		append(new StringItem(null, idText));
		final String iqText = "IQ: " + records.readInt(Settings.iq) + "\n";
		append(new StringItem(null, iqText));
		final String levelText = "Max #: " + records.readInt(Settings.maxTowerNumber) + "\n";
		append(new StringItem(null, levelText));
		String smsPrice = records.readString(Settings.smsPrice);
		// An empty stored price is replaced by a generic phrase so the line is never blank.
		if (smsPrice.length() == 0)
		{
			smsPrice = "at your operator price";
		}
		final String smsText = "SMS: " + smsPrice + "\n";
		append(new StringItem(null, smsText));
	}
	
	/**
	 * Handles commands of the about form, the phone number box
	 * and the invitation confirmation screen.
	 * Cancelling the confirmation screen shows the phone number box again.
	 * @param command command
	 * @param displayable source
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		// OK on the about form is reported to listeners as cancel, so it acts as closing the
		// screen.
		if (command == Commands.okCommand && displayable == this)
		{
			forwardCommand(Commands.cancelCommand, this);
		}
		else if (command == Commands.inviteCommand && displayable == this)
		{
			// kill any previous content
			if (phoneBox == null)
			{
				phoneBox = new TextBox("Phone number", null, 20, TextField.PHONENUMBER);
			}
			else
			{
				phoneBox.setString(null);
			}
			// construct commands
			phoneBox.addCommand(Commands.okCommand);
			phoneBox.addCommand(Commands.cancelCommand);
			// register with about screen
			phoneBox.setCommandListener(this);
			// display
			Display.getDisplay(AppHolder.getMidlet()).setCurrent(phoneBox);
		}		
		else if ((displayable == phoneBox) && (phoneBox != null))
		{
			if (command == Commands.okCommand)
			{
				// get phone number
				if (phoneBox.getString().length() == 0)
				{
					ScreenNavigator.showAlert("Error", "Please enter your phone number", AlertType.ERROR, 3000);
					return;					
				}
				// get confirmation screen
				inviteScreen = new InviteScreen(phoneBox.getString());
				// update command listener
				inviteScreen.setCommandListener(this);
				// display
				Display.getDisplay(AppHolder.getMidlet()).setCurrent(inviteScreen);
			}
			else if (command == Commands.cancelCommand)
			{
				// return to <i>screen</i>
				Display.getDisplay(AppHolder.getMidlet()).setCurrent(this);
			}
			else
			{
				super.commandAction(command, displayable);
			}
		}
		else if (displayable == inviteScreen && inviteScreen != null)
		{
			if (command == Commands.okCommand)
			{
				// The number is read again from the box, which still holds what was confirmed.
				dispatchCommand(new PhoneRequest(phoneBox.getString(), inviteScreen.inviteMessage));
			}
			else if (command == Commands.cancelCommand)
			{
				// Cancel reruns the invite path, so the box opens again but with its text cleared.
				commandAction(Commands.inviteCommand, this);
			}
			else
			{
				super.commandAction(command, displayable);
			}
		}
		else
		{
			super.commandAction(command, displayable);
		}
	}
}
