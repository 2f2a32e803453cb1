/*
 * A Form that receives its own commands and those of an optional help screen. Help shows that
 * screen, and ok or cancel there returns to the form. Every command is then passed on to one outer
 * listener, which setCommandListener stores instead of registering it with the platform.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class NavigableForm extends Form implements CommandListener
{
    private CommandListener listener = null;
    private Displayable helpScreen = null;

    public NavigableForm (String title)
    {
        super (title);
        // Registers this form with the platform through the Form method, because the override
        // below only stores the outer listener.
        super.setCommandListener (this);
    }

    /**
     * Help on this form shows the help screen; ok or cancel there returns to this form. Every
     * command is forwarded to the outer listener afterwards.
     */
    public void commandAction (Command c, Displayable d)
    {
        if (d == this)
        {
            if (c == Commands.helpCommand)
                Display.getDisplay (AppHolder.getMidlet ()).setCurrent (helpScreen);
        }
        else if ((helpScreen != null) && (d == helpScreen))
            if ((c == Commands.okCommand) || (c == Commands.cancelCommand))
                Display.getDisplay (AppHolder.getMidlet ()).setCurrent (this);
        forwardCommand (c, d);
    }

    public final void dispatchCommand (Command cmd)
    {
        forwardCommand (cmd, this);
    }

    public final void forwardCommand (Command c, Displayable d)
    {
        if (listener != null)
            listener.commandAction (c, d);
    }

    public void setCommandListener (CommandListener l)
    {
        listener = l;
    }

    public final void setHelpScreen (Displayable help)
    {
        // A null help screen removes the help command; a non-null one gets an ok command and
        // reports its commands to this form.
        helpScreen = help;
        if (helpScreen != null)
        {
            helpScreen.addCommand (Commands.okCommand);
            helpScreen.setCommandListener (this);

            addCommand (Commands.helpCommand);
        }
        else
        {
            removeCommand (Commands.helpCommand);
        }
    }
}
