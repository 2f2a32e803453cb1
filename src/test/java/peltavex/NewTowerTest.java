package peltavex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.NavigableForm;
import unnamed.NewTowerScreen;

/** Job 9: New Tower opens the tower of the number typed. */
public class NewTowerTest {

	@Test
	public void numberOpensThatTower() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.chooseTowerCommand);
		Phone.await(List.class);
		Phone.press(Commands.newTowerCommand);
		NewTowerScreen form = Phone.await(NewTowerScreen.class);
		// text() joins label and value with no separator, which is why "IQ" runs into "0".
		assertEquals("New Tower\nYour game IQ0\nMax tower number300000\nTower number", Phone.text(form));

		Phone.press(Commands.helpCommand);
		Phone.await(NavigableForm.class, "To create new tower, please enter its number");
		Phone.press(Commands.okCommand);
		Phone.await(NewTowerScreen.class);

		// zero, above the max tower number, no digits
		for (String number : new String[] { "0", "300001", "-" }) {
			((TextField) Phone.item(form, "Tower number")).setString(number);
			Phone.press(Commands.okCommand);
			Phone.dismiss("Inaccessible Tower number");
		}

		((TextField) Phone.item(form, "Tower number")).setString("42");
		Phone.press(Commands.okCommand);
		Phone.await(GameCanvas.class);
		// An accepted number opens the generator's board for that number at difficulty 0.
		Phone.assertPlays(42);
	}
}
