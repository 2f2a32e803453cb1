package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Displays difficulty list.
 */
public final class DifficultyList extends CommandList
{
	/**
	 * Maps each list index to its level value; it must stay in the same order as the entries
	 * appended below.
	 */
	private static final int[]
		levelValues = {0,1,2};
	/**
	 * Creates difficulty list.
	 */
	public DifficultyList()
	{
		super("Difficulty Level", Choice.IMPLICIT);
		// set default commands
		append("Easy - 6 towers", null);
		append("Medium - 8 towers", null);
		append("Hard - 10 towers", null);
		setSelectCommand(Commands.okCommand);
		addCommand(Commands.cancelCommand);
	}
	/**
	 * Handles <i>ok</i> command.
	 * Returns <b>IntValue</b> to its listener.
	 * @param command command
	 * @param displayable source
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (displayable == this)
		{
			if (command == Commands.okCommand)
			{
				// dispatch event
				dispatchCommand(new IntValue(
					levelValues[getSelectedIndex()]));
			}
			else
			{
				// forward to standard handler
				super.commandAction(command, displayable);				
			}
		}
	}
	/**
	 * Updates difficulty level selection.
	 * @param level difficulty level
	 */
	public final void selectLevel(int level)
	{
		// A level that is not in the table leaves sel at -1, which goes straight to
		// setSelectedIndex.
		int sel = -1;
		for (int i = 0; i < levelValues.length; i++)
		{
			if (level == levelValues[i])
			{
				sel = i;
				break;
			}
		}
		setSelectedIndex(sel, true);
	}
}
