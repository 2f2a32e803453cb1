/*
 * Lets the player type a tower number and turns a valid one into a tower. setTowerStore must be
 * called before refresh, because refresh reads the IQ and the maximum from the store. refresh must
 * run before OK, because parsing reads the field that refresh creates. On OK, a number from 1 to
 * the store's maximum becomes a PuzzleInfo with the chosen difficulty, which is merged into the
 * store. It is then forwarded as a TowerRef around a Tower in state 1; other input shows an error
 * alert and OK falls through to the superclass.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * New tower number entering form.
 */
public final class NewTowerScreen extends NavigableForm {

	/** Tower records */
	private ScoreTable towerStore;
	/** Difficulty of new game */
	private int difficulty = -1;

	/** Items with actual values */
	private StringItem iqItem, maxItem;
	/** Input box */
	private TextField numberField;

	/**
	 * Creates new entering screen.
	 */
	public NewTowerScreen() {
		super("New Tower");
		addCommand(Commands.okCommand);
		addCommand(Commands.cancelCommand);
		setHelpScreen(new TowerHelpScreen());
	}

	public final void setTowerStore(final ScoreTable s) {
		this.towerStore = s;
	}

	/**
	 * Items are appended only on the first call, so later calls just update the texts and clear
	 * the field without growing the form.
	 */
	public final void refresh(final int difficulty) {
		this.difficulty = difficulty;
		if (this.iqItem == null) {
			this.iqItem = new StringItem("Your game IQ", null);
			this.iqItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			append(iqItem);
		}
		this.iqItem.setText(String.valueOf(this.towerStore.getIq()));
		if (this.maxItem == null) {
			this.maxItem = new StringItem("Max tower number", null);
			this.maxItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			append(this.maxItem);
		}
		this.maxItem.setText(String.valueOf(this.towerStore.getMaxTowerNumber()));
		if (this.numberField == null) {
			// At most 7 characters, numeric input only.
			this.numberField = new TextField("Tower number", "", 7, TextField.NUMERIC);
			this.numberField.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			append(this.numberField);
		}
		this.numberField.setString("");
	}

	/**
	 * Command handler: returns new selected tower.
	 * 
	 * @see unnamed.NavigableForm#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command command, final Displayable displayable) {
		if (displayable == this && command == Commands.okCommand) {
			final PuzzleInfo t;
			if ((t = this.parseTower()) != null) {
				final Tower tower = new Tower(t);
				tower.state = 1;
				forwardCommand(new TowerRef(tower), this);
				return;
			}
		}
		super.commandAction(command, displayable);
	}

	/**
	 * Parses entering field.
	 */
	private PuzzleInfo parseTower() {
		String number = this.numberField.getString();
		int tower = 0;
		try {
			tower = Integer.parseInt(number);
			// Empty or non-numeric text throws from parseInt and reaches the same alert as an
			// out-of-range value. With a maximum of 500, 0 and 501 are rejected while 1 and 500
			// are accepted.
			if (tower <= 0 || tower > this.towerStore.getMaxTowerNumber()) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException ex) {
			final Alert alert = new Alert(null, "Inaccessible Tower number", null, AlertType.ERROR);
			alert.setTimeout(2000);
			// The alert closes after 2 seconds and returns to the screen that was current, this
			// form.
			Display.getDisplay(AppHolder.getMidlet()).setCurrent(alert, Display.getDisplay(AppHolder.getMidlet()).getCurrent());
			return null;
		}
		// The selected difficulty is used, and -1 is passed for the two remaining fields.
		final PuzzleInfo info = new PuzzleInfo(tower, this.difficulty, -1, -1);
		this.towerStore.mergeRecord(info);
		return info;
	}
}
