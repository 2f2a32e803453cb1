/*
 * Adds tower deletion to the shared tower list. Both delete commands open one shared confirmation
 * alert, and OK removes either the selected tower or all towers from the store and from the list.
 * The alert sends its commands back to commandAction, and selectedTower and deleteAllPending carry
 * the user's choice across the alert. setTowers keeps the menu commands in step with the list
 * size.
 */
package peltavex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.AppHolder;
import unnamed.Commands;
import unnamed.PuzzleInfo;
import unnamed.Tower;

public final class TowerListScreen extends unnamed.TowerListScreen
{
	private Alert deleteAlert;
	private PuzzleInfo selectedTower;
	/**
	 * True when the alert asks about all towers, so OK runs deleteAllTowers instead of
	 * deleteTower.
	 */
	private boolean deleteAllPending;
	
	public TowerListScreen()
	{
		super("Tower (personal rec.)(world)");
		// construct commands
		addCommand(Commands.newTowerCommand);
		addCommand(Commands.deleteTowerCommand);
		addCommand(Commands.deleteAllTowersCommand);
		// create alert
		deleteAlert = new Alert("Delete?", null, null, AlertType.WARNING); 
		deleteAlert.addCommand(Commands.okCommand);
		deleteAlert.addCommand(Commands.cancelCommand);
		// The alert's commands come back to this screen's commandAction, where they are recognised
		// by d == deleteAlert.
		deleteAlert.setCommandListener(this);
		// help
		setHelpScreen(new HelpForm());
	}
	
	public final void setTowers(Tower[] towers)
	{
		super.setTowers(towers);
		
		// Delete needs at least one tower and delete-all needs at least two: a single tower keeps
		// delete but drops delete-all, and an empty list drops both.
		if (size() > 0)
		{
			addCommand(Commands.deleteTowerCommand);
			if (size() > 1)
			{
				addCommand(Commands.deleteAllTowersCommand);				
			}
			else
			{
				removeCommand(Commands.deleteAllTowersCommand);
			}
		}
		else
		{
			removeCommand(Commands.deleteTowerCommand);
			removeCommand(Commands.deleteAllTowersCommand);
		}
	}
	public final void commandAction(Command c, Displayable d)
	{
		if (d == this)
		{
			if (c == Commands.newTowerCommand)
			{
				notifyListener(Commands.newTowerCommand, this);
				return;
			}
			else if (c == Commands.deleteTowerCommand)
			{
				selectedTower = getSelectedTower();
				deleteAllPending = false;
				// With no selection the method simply ends and no alert is shown.
				if (selectedTower != null)
				{
					deleteAlert.setString("Delete tower " + selectedTower.puzzleId + " ?");
					Display.getDisplay(AppHolder.getMidlet()).setCurrent(deleteAlert);
					return;
				}
			}
			else if (c == Commands.deleteAllTowersCommand)
			{
				selectedTower = null;
				deleteAllPending = true;
				deleteAlert.setString("Delete all towers?");
				Display.getDisplay(AppHolder.getMidlet()).setCurrent(deleteAlert);
				return;
			}
			else
			{
				super.commandAction(c, d);
			}
		}
		else if (d == deleteAlert && deleteAlert != null)
		{
			if (c == Commands.okCommand)
			{
				if (deleteAllPending)
				{
					deleteAllTowers();
				}
				else
				{
					deleteTower();					
				}
			}
			// OK, Cancel or any other alert command all return to this list.
			Display.getDisplay(AppHolder.getMidlet()).setCurrent(this);
		}
		else
		{
			super.commandAction(c, d);
		}
	}
	
	private void deleteTower()
	{
		// erase from record store
		towerStore.remove(selectedTower);
		// delete from the list
		Tower[] towers = getTowers();
		// find index
		int idx = -1;
		for (int i = 0; i < towers.length; i++)
		{
			// Compares by reference, not by id; if no element is that same object, only the store
			// removal above takes effect.
			if (towers[i] == selectedTower)
			{
				idx = i;
				break;
			}
		}
		if (idx < 0)
		{
			return;
		}
		// remove element at idx
		Tower[] newTowers = new Tower[towers.length - 1];
		System.arraycopy(towers, 0, newTowers, 0, idx);
		// Copies the tail down by one; e.g. length 4 and idx 1 keep element 0 at 0 and move
		// elements 2 and 3 to 1 and 2.
		System.arraycopy(towers, idx + 1, newTowers, idx, newTowers.length - idx);
		// set values
		setTowers(newTowers);
	}
	private void deleteAllTowers()
	{
		// erase the towers not selected for the Super Bowl from record store
		Tower[] towers = getTowers();
		for (int i = 0; i < towers.length; i++)
		{
			Tower tower;
			if ((tower = towers[i]) != null)
			{
				// Super Bowl towers stay in the store and only leave the visible list.
				if (!tower.selected)
				{
					towerStore.remove(tower);
				}
			}
		}
		// delete from the list
		setTowers(null);	
	}
}
