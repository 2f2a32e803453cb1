package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.TowerPuzzle;

/** Job 7: Training Mode plays the ordered board; building it completes the training. */
public class TrainingTest {

	@Test
	public void trainingPlaysTheOrderedBoardAndCompletes() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.trainingCommand);
		TowerPuzzle game = Phone.game();
		assertEquals(0, game.getState());
		assertEquals(0, game.getHeader().puzzleId);
		// The training board holds bricks 1 to 42 in order, eight cells a row.
		for (int i = 0; i < 42; i++) {
			assertEquals(i + 1, game.getCell(i % 8, i / 8));
		}

		// a training game (tower 0) saved one move from built
		Phone.press(Commands.finishCommand);
		// Tower 0 is the training tower, so building it completes training instead of making a
		// score.
		Phone.continueSaved(0, 0, -1, Phone.nearlyBuilt(), "Y");
		Phone.key(Canvas.KEY_NUM7);
		Phone.key(Canvas.KEY_NUM1);
		String text = Phone.text(Phone.await(ScoreScreen.class));
		assertTrue(text, text.contains("Training mode is completed"));
		// Training gives no Send: OK is the only command.
		assertEquals("[OK]", Phone.menu().toString());
	}
}
