package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Implements common canvas functionality.
 */
public abstract class BaseCanvas extends Canvas
	implements CommandListener
{
	/**
	 * Declare listener for Canvas Command object.
	 */
	private CommandListener listener = null;
	/**
	 * Unused displayable reference.
	 */
	private Displayable fallbackDisplayable = null;
	/**
	 * Initializes base functionality.
	 */
	public BaseCanvas()
	{
		// set listener for command keys intercepting
		super.setCommandListener(this);
	}
	/**
	 * Intercepts command keys.
	 * @param command command object
	 * @param displayable source
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		// check source
		if (displayable == this)
		{
			// Help first clears the current screen and then is still forwarded.
			if (command == Commands.helpCommand)
			{
				// hide canvas
				Display.getDisplay(AppHolder.getMidlet()).setCurrent(null);
			}
		}
		// forward
		notifyListener(command, displayable);
	}
	/**
	 * Dispatch command directly from this canvas.
	 * @param command command to dispatch
	 */
	public final void dispatchCommand(Command command)
	{
		// forward
		notifyListener(command, this);
	}
	/**
	 * Sends actions to the listener.
	 * @param command command object
	 * @param displayable source
	 */
	private void notifyListener(Command command, Displayable displayable)
	{
		// forward
		if (listener != null)
		{
			listener.commandAction(command, displayable);
		}
	}
	/**
	 * Defines listener for Canvas Command object.
	 * @param listener listener for canvas command object
	 */
	public void setCommandListener(CommandListener listener)
	{
		this.listener = listener;
	}
}
