package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Commands;
import unnamed.DifficultyList;
import unnamed.GameCanvas;
import unnamed.TowerPuzzle;

/** The keys past 8 take the columns their labels name, and the taps reach every column. */
public class KeysTest {

	/**
	 * Finishes the game in play, switches to that difficulty and opens the training board of the
	 * new width.
	 */
	private static TowerPuzzle train(int difficulty) throws Exception {
		Phone.press(Commands.finishCommand);
		Phone.press(Commands.difficultyCommand);
		Phone.await(DifficultyList.class).setSelectedIndex(difficulty, true);
		Phone.press(Commands.okCommand);
		Phone.press(Commands.trainingCommand);
		return Phone.game();
	}

	/** Lifts with a key, checks the column taken, and puts the brick back. */
	private static void lift(TowerPuzzle game, int key, int column) {
		Phone.key(key);
		assertTrue(game.isSelecting());
		assertEquals(column, game.getCursor());
		// The same key again puts the brick back on its own column, so no move is counted.
		Phone.key(key);
	}

	@Test
	public void keysAndTapsReachEveryColumn() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		TowerPuzzle game = train(1);
		// On 10 columns, key 9 takes index 8 and * the last one, 9.
		lift(game, Canvas.KEY_NUM9, 8);
		lift(game, Canvas.KEY_STAR, 9);

		game = train(2);
		// On 12 columns, * is index 9, 0 is 10 and # is 11.
		lift(game, Canvas.KEY_STAR, 9);
		lift(game, Canvas.KEY_NUM0, 10);
		lift(game, Canvas.KEY_POUND, 11);

		// a tap on the last pixel of each column of the board, drawn centred
		GameCanvas canvas = Phone.await(GameCanvas.class);
		// Example: a 250-pixel canvas gives a width of 20 and left = (250 - 240) / 2 = 5.
		int width = canvas.getWidth() / 12, left = (canvas.getWidth() - 12 * width) / 2;
		for (int column = 0; column < 12; column++) {
			// Column 3 is then tapped at 5 + 60 + 19 = 84. One pixel more would hit column 4.
			Phone.tap(left + column * width + width - 1, 100);
			assertEquals(column, game.getCursor());
			Phone.tap(left + column * width + width - 1, 100);
		}
		assertEquals(0, game.getMoveCount());
	}
}
