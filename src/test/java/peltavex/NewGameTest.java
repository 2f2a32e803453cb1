package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.BoardGenerator;
import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.PuzzleInfo;
import unnamed.TowerPuzzle;

/** Job 3: New Game plays a random generated tower and adds it to the score table. */
public class NewGameTest {

	@Test
	public void newGamePlaysARandomTowerAndListsIt() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.newGameCommand);

		TowerPuzzle game = Phone.game();
		assertEquals(0, game.getState());
		int id = game.getHeader().puzzleId;
		assertTrue("id " + id, id >= 99000 && id < 300000);
		byte[] board = new BoardGenerator().generate(new PuzzleInfo(id, 0, -1, -1)).cells;
		for (int i = 0; i < board.length; i++) {
			assertEquals(board[i], game.getCell(i % 8, i / 8));
		}

		Phone.press(Commands.finishCommand);
		Phone.press(Commands.chooseTowerCommand);
		assertEquals("Tower (personal rec.)(world)\n" + id + " (?) (?)", Phone.text(Phone.await(List.class)));
	}
}
