package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;

/** Job 3: New Game plays a random generated tower and adds it to the score table. */
public class NewGameTest {

	@Test
	public void newGamePlaysARandomTowerAndListsIt() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.newGameCommand);

		int id = Phone.game().getHeader().puzzleId;
		// Generated numbers run from 99000 up to, but not including, 300000.
		assertTrue("id " + id, id >= 99000 && id < 300000);
		// Compares the board cell by cell with the generator's board for that number.
		Phone.assertPlays(id);

		Phone.press(Commands.finishCommand);
		Phone.press(Commands.chooseTowerCommand);
		assertEquals("Tower (personal rec.)(world)\n" + id + " (?) (?)", Phone.text(Phone.await(List.class)));
	}
}
