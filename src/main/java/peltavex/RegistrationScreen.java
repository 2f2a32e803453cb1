package peltavex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import unnamed.Commands;
import unnamed.SmsPriceForm;

/**
 * Asks the user to register the application by SMS.
 */
public final class RegistrationScreen extends SmsPriceForm {

    public RegistrationScreen() {
		super("Registration");

		append(new StringItem(null, "To receive messages from the server" +
				" it is necessary to register this application." +
				" For this purpose application will send SMS to the server."));
		append(new StringItem(null, "No extra charges."));
		append(new StringItem(null, "Press OK to continue."));

		addCommand(Commands.okCommand);
	}

    /**
     * OK is forwarded as the register command. PeltavexSE handles it by sending the port number
     * and closing this screen.
     */
    public final void commandAction(Command c, Displayable d) {
    	if (d == this) {
    		if (c == Commands.okCommand) {
				forwardCommand(Commands.registerCommand, this);
    		}
    		else super.commandAction(c, d);
    	}
    	else super.commandAction(c, d);
    }

}
