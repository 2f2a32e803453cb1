package peltavex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.NavigableForm;
import unnamed.NewTowerScreen;

/** Job 8: the tower list plays, deletes and explains the unsolved towers of the difficulty. */
public class ChooseTowerTest {

	/**
	 * Opens a tower by its number through New Tower and finishes it at once. The tower is then
	 * listed unsolved, with "?" for both records.
	 */
	private static void addTower(String number) {
		Phone.press(Commands.chooseTowerCommand);
		Phone.await(List.class);
		Phone.press(Commands.newTowerCommand);
		NewTowerScreen form = Phone.await(NewTowerScreen.class);
		((TextField) Phone.item(form, "Tower number")).setString(number);
		Phone.press(Commands.okCommand);
		Phone.await(GameCanvas.class);
		Phone.press(Commands.finishCommand);
	}

	@Test
	public void listPlaysDeletesAndHelps() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		addTower("5");
		addTower("7");
		addTower("9");

		Phone.press(Commands.chooseTowerCommand);
		List list = Phone.await(List.class);
		// The title is not an entry, so entry index 1 is tower 7. A "(?)" marks a record not yet
		// known.
		assertEquals("Tower (personal rec.)(world)\n5 (?) (?)\n7 (?) (?)\n9 (?) (?)", Phone.text(list));
		list.setSelectedIndex(1, true);
		Phone.press(Commands.okCommand);
		assertEquals(7, Phone.game().getHeader().puzzleId);
		// State 0 means the chosen tower is in play.
		assertEquals(0, Phone.game().getState());

		Phone.press(Commands.finishCommand);
		Phone.press(Commands.chooseTowerCommand);
		list = Phone.await(List.class);
		list.setSelectedIndex(0, true);
		Phone.press(Commands.deleteTowerCommand);
		// Deleting asks first, and the question names the selected tower.
		Phone.await(Alert.class, "Delete tower 5 ?");
		Phone.press(Commands.okCommand);
		assertEquals("Tower (personal rec.)(world)\n7 (?) (?)\n9 (?) (?)", Phone.text(Phone.await(List.class)));
		// Delete All also asks first, and afterwards only the title remains.
		Phone.press(Commands.deleteAllTowersCommand);
		Phone.await(Alert.class, "Delete all towers?");
		Phone.press(Commands.okCommand);
		assertEquals("Tower (personal rec.)(world)", Phone.text(Phone.await(List.class)));

		Phone.press(Commands.helpCommand);
		Phone.await(NavigableForm.class, "The list contains the towers that you built");
		Phone.press(Commands.okCommand);
		Phone.await(List.class);
		Phone.press(Commands.cancelCommand);
		Phone.await(GameCanvas.class);
	}
}
