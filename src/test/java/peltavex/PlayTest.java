package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.TowerPuzzle;

/** Job 4: keys lift a brick and drop it on a bigger brick of its colour; Undo takes it back. */
public class PlayTest {

	@Test
	public void keysMoveABrickAndUndoTakesItBack() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.trainingCommand);
		TowerPuzzle game = Phone.game();
		// the training board holds 1..42 row by row: column 1 ends with 41, column 2 with 42
		assertEquals(41, game.getCell(0, 5));
		assertEquals(42, game.getCell(1, 5));
		// Undo is on the menu only once a move exists.
		assertFalse(Phone.menu().contains("Undo"));

		// Key 1 lifts 41 from column 1, and key 2 drops it onto 42 at row 6.
		Phone.key(Canvas.KEY_NUM1);
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(1, game.getMoveCount());
		assertEquals(41, game.getCell(1, 6));
		assertEquals(5, game.getStackHeight(0));
		assertTrue(Phone.menu().contains("Undo"));

		Phone.press(Commands.undoCommand);
		assertEquals(0, game.getMoveCount());
		assertEquals(41, game.getCell(0, 5));
		// Undo puts 41 back, and column 2 is 6 bricks high again.
		assertEquals(6, game.getStackHeight(1));
	}
}
