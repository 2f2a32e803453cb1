/*
 * Shows the available towers in an implicit list and reports the chosen one. setTowers rebuilds
 * the entries and restores a remembered selection for each difficulty. Choosing an entry sends
 * okCommand, which commandAction turns into a TowerRef dispatched to the listener set through
 * CommandList. Every other command goes to CommandList, which handles the help screen and forwards
 * the command.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Tower selection screen.
 */
public class TowerListScreen extends CommandList {

	/** Available towers */
	private Tower[] towers;
	/** Last selected tower for each difficulty, used for the default selection */
	private Tower[] lastSelected;

	/** Tower records */
	protected ScoreTable towerStore;

	public TowerListScreen(final String title) {
		super(title, List.IMPLICIT);
		this.towers = null;
		// One remembered tower for each of difficulties 0, 1 and 2.
		this.lastSelected = new Tower[3];
		this.addCommand(Commands.cancelCommand);
	}

	public final void setTowerStore(final ScoreTable store) {
		this.towerStore = store;
	}

	public void commandAction(final Command command, final Displayable displayable) {
		if (displayable == this) {
			if (command == Commands.okCommand) {
				this.dispatchCommand(new TowerRef(this.getSelectedTower()));
				return;
			}
			super.commandAction(command, displayable);
		} else {
			super.commandAction(command, displayable);
			return;
		}
	}

	/**
	 * Updates list of available towers to be shown for user.
	 */
	public void setTowers(final Tower[] towers) {
		// Remember current selection
		final Tower current;
		// The selection is saved before deleteAll clears it; a tower with any other difficulty is
		// not remembered.
		if ((current = this.getSelectedTower()) != null) {
			switch (current.difficulty) {
				case 0:
					this.lastSelected[0] = current;
					break;
				case 1:
					this.lastSelected[1] = current;
					break;
				case 2:
					this.lastSelected[2] = current;
					break;
			}
		}
		this.deleteAll();
		this.towers = towers;
		if (this.towers == null) {
			// A null array leaves an empty list with no OK command.
			removeCommand(Commands.okCommand);
			return;
		}
		for (int i = 0; i < this.towers.length; i++) {
			Tower tower = this.towers[i];
			final StringBuffer text = new StringBuffer();
			// Example: puzzleId 42, score 0 and moves 57 show as "42 (?) (57)".
			text.append(tower.puzzleId).append(" (");
			if (tower.score > 0) {
				text.append(tower.score);
			} else {
				text.append("?");
			}
			text.append(") (");
			if (tower.moves > 0) {
				text.append(tower.moves);
			} else {
				text.append("?");
			}
			text.append(")");
			append(text.toString(), null);
		}
		int selected;
		// Selects the first tower that matches any remembered tower by id and difficulty, and
		// otherwise the first tower.
		for (selected = 0; selected < this.towers.length; selected++) {
			Tower tower = this.towers[selected];
			boolean isCurrent = false;
			for (int j = 0; j < this.lastSelected.length; j++) {
				Tower last = this.lastSelected[j];
				if (last != null && tower.puzzleId == last.puzzleId && tower.difficulty == last.difficulty) {
					isCurrent = true;
					break;
				}
			}
			if (isCurrent) {
				break;
			}
		}
		if (selected >= this.towers.length) {
			selected = 0;
		}
		// An empty array leaves nothing to select, and setting an index on an empty List would
		// throw.
		if (size() > 0) {
			setSelectedIndex(selected, true);
		}
		if (size() > 0) {
			// As the select command, OK is what choosing an item in the implicit list sends to
			// commandAction.
			setSelectCommand(Commands.okCommand);
		} else {
			removeCommand(Commands.okCommand);
		}
	}

	/** Returns currently selected tower */
	public final Tower getSelectedTower() {
		// Returns null when there is no array, no selection, or an index past the end of the
		// array.
		if (this.towers == null) {
			return null;
		}
		final int idx = this.getSelectedIndex();
		if (idx < 0) {
			return null;
		}
		if (idx >= this.towers.length) {
			return null;
		}
		return this.towers[idx];
	}

	/** Returns all possible towers */
	protected final Tower[] getTowers() {
		return this.towers;
	}
}
