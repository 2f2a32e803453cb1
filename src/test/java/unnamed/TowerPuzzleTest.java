package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import peltavex.Phone;

/** The rules of the board: lifting runs, where they may drop, Undo, solving, the move string. */
public class TowerPuzzleTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start(); // for the record store
	}

	private static byte brick(int colour, int level) {
		// Colour c and level l give c * 7 + l + 1, so brick(1, 3) = 11; 0 is an empty cell.
		return (byte) (colour * 7 + level + 1);
	}

	/**
	 * Column 1 ends in a run of colour 1, levels 3, 2, 1; column 2 ends in colour 1 level 6, column
	 * 3 in colour 1 level 2, column 4 in colour 3.
	 */
	private static TowerPuzzle board() {
		byte[][] columns = {
			{ brick(0, 6), brick(0, 5), brick(0, 4), brick(1, 3), brick(1, 2), brick(1, 1) },
			{ brick(2, 6), brick(2, 5), brick(2, 4), brick(2, 3), brick(2, 2), brick(1, 6) },
			{ brick(3, 6), brick(1, 2) },
			{ brick(3, 5) } };
		byte[] cells = new byte[42];
		for (int column = 0; column < columns.length; column++) {
			for (int row = 0; row < columns[column].length; row++) {
				// Cells go row by row, eight to a row, with row 0 at the bottom of each column.
				cells[row * 8 + column] = columns[column][row];
			}
		}
		TowerPuzzle game = new TowerPuzzle(0);
		game.restore(new PuzzleData(new PuzzleInfo(5, 0, -1, -1), cells));
		return game;
	}

	@Test
	public void aRunIsLiftedWholeAndUndoTakesTheMoveBack() {
		TowerPuzzle game = board();
		game.selectColumn(0);
		assertTrue(game.isSelecting());
		// The whole run at the top is lifted, so the selected piece is its lowest brick, level 3,
		// and three bricks stay.
		assertEquals(brick(1, 3), game.getSelectedPiece());
		assertEquals(3, game.getStackHeight(0));

		game.selectColumn(1);
		assertEquals(1, game.getMoveCount());
		// Dropped on level 6 of its colour, column 2 grows from 6 to 6 + 3 = 9, with the run kept
		// in order.
		assertEquals(9, game.getStackHeight(1));
		assertEquals(brick(1, 3), game.getCell(1, 6));
		assertEquals(brick(1, 1), game.getCell(1, 8));

		game.undo();
		assertEquals(0, game.getMoveCount());
		assertEquals(6, game.getStackHeight(0));
		assertEquals(brick(1, 1), game.getCell(0, 5));
		assertEquals(6, game.getStackHeight(1));
	}

	@Test
	public void aBrickLinksOnlyToTheNextSmallerBrickOfItsColourAbove() {
		// the two smallest bricks of colour 0, nothing above them
		byte[] cells = new byte[42];
		cells[0] = brick(0, 1);
		cells[8] = brick(0, 0);
		TowerPuzzle game = new TowerPuzzle(0);
		game.restore(new PuzzleData(new PuzzleInfo(5, 0, -1, -1), cells));
		// Level 1 at the bottom links to level 0 above it; the top brick has nothing above it to
		// link to.
		assertEquals(1, game.isLinkedDown(0, 0));
		assertEquals(0, game.isLinkedDown(0, 1));
	}

	@Test
	public void aRefusedDropPutsTheRunBackAndCountsNoMove() {
		TowerPuzzle game = board();
		// another colour, a smaller brick, its own column
		for (int target : new int[] { 3, 2, 0 }) {
			game.selectColumn(0);
			game.selectColumn(target);
			assertFalse(game.isSelecting());
			assertEquals(0, game.getMoveCount());
			assertEquals(6, game.getStackHeight(0));
			assertEquals(brick(1, 1), game.getCell(0, 5));
		}
		// The refused target columns are left as they were.
		assertEquals(1, game.getStackHeight(3));
		assertEquals(2, game.getStackHeight(2));
	}

	@Test
	public void aBoardWithNoBreaksIsSolvedWithTheMovesAsScore() throws Exception {
		// one move made ('Y': column 8 onto column 2), one to go
		Phone.saveGame(12, 0, -1, Phone.nearlyBuilt(), "Y");
		TowerPuzzle game = new TowerPuzzle(0);
		game.load();
		assertEquals(0, game.getState());
		game.selectColumn(6);
		game.selectColumn(0);
		// Built: state 1, and the score is the move count, 2.
		assertEquals(1, game.getState());
		assertEquals(2, game.getHeader().score);
	}

	@Test
	public void theMoveStringRestoresTheSameBoardOnEachWidth() throws Exception {
		Random random = new Random(7);
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			// bricks on the left half, three high, the right half empty: many columns take a run
			int columns = 8 + 2 * difficulty;
			// 7 * (columns - 2) cells: 42, 56 and 70, the sizes the generator makes.
			byte[] cells = new byte[7 * (columns - 2)];
			for (int i = 0; i < 3 * columns; i++) {
				// Cell i holds brick i + 1 on the left half of the first three rows and is empty
				// elsewhere.
				cells[i] = (byte) (i % columns < columns / 2 ? i + 1 : 0);
			}
			TowerPuzzle game = new TowerPuzzle(difficulty);
			game.restore(new PuzzleData(new PuzzleInfo(100, difficulty, -1, -1), cells));
			// Up to 2000 random tries, stopping at 40 moves or once the board is built.
			for (int tries = 0; tries < 2000 && game.getMoveCount() < 40 && game.getState() == 0; tries++) {
				int from = random.nextInt(columns);
				if (game.getStackHeight(from) > 0) {
					game.selectColumn(from);
					game.selectColumn(random.nextInt(columns));
				}
			}
			assertTrue("width " + columns, game.getMoveCount() >= 20);
			int moves = game.getMoveCount();
			byte[] board = cells(game);

			game.dispose();
			TowerPuzzle restored = new TowerPuzzle(difficulty);
			restored.load();
			// The reloaded game must match in move count and in every cell, on each width.
			assertEquals("width " + columns, moves, restored.getMoveCount());
			assertArrayEquals("width " + columns, board, cells(restored));
		}
	}

	private static byte[] cells(TowerPuzzle game) {
		// Twelve rows a column are compared, empty cells included.
		byte[] cells = new byte[12 * game.getColumns()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = (byte) game.getCell(i % game.getColumns(), i / game.getColumns());
		}
		return cells;
	}
}
