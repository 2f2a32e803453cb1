package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.TowerPuzzle;

/** Job 16: a game left open when the MIDlet closes is continued at the next start. */
public class ContinueTest {

	@Test
	public void continueRestoresTheSavedGame() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		assertFalse(Phone.menu().contains("Continue"));
		Phone.press(Commands.trainingCommand);
		Phone.key(Canvas.KEY_NUM1);
		Phone.key(Canvas.KEY_NUM2);
		// The host closes the MIDlet after one move, so that open game is what Continue offers
		// after the restart.
		Phone.close();

		Phone.restart();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.continueCommand);
		TowerPuzzle game = Phone.game();
		assertEquals(0, game.getState());
		assertEquals(1, game.getMoveCount());
		// Undo after the restore passing shows that the stored move list came back with the board.
		assertEquals(41, game.getCell(1, 6));
		assertEquals(5, game.getStackHeight(0));
		Phone.press(Commands.undoCommand);
		assertEquals(41, game.getCell(0, 5));
	}
}
