package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The generator makes the same board from the same puzzle id, of the size of the difficulty. */
public class BoardGeneratorTest {

	private static byte[] board(int id, int difficulty) {
		return new BoardGenerator().generate(new PuzzleInfo(id, difficulty, -1, -1)).cells;
	}

	@Test
	public void theSameIdGivesTheSameBoardOfEveryBrickOnce() {
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			byte[] board = board(4711, difficulty);
			assertArrayEquals(board, board(4711, difficulty));
			// 42 bricks at difficulty 0, and 14 more a level: 42, 56, 70.
			assertEquals(42 + 14 * difficulty, board.length);
			byte[] sorted = board.clone();
			Arrays.sort(sorted);
			for (int i = 0; i < sorted.length; i++) {
				// Sorted, the board is 1 to n, every brick exactly once.
				assertEquals(i + 1, sorted[i]);
			}
		}
		assertTrue(!Arrays.equals(board(4711, 0), board(4712, 0)));
	}

	/** Stone conflicts as the generator counts them: breaks in each column's colour run. */
	private static int conflicts(byte[] board, int columns) {
		int conflicts = 0;
		for (int column = 0; column < columns; column++) {
			// Brick b gives (b - 1) % 7 and (b - 1) / 7; brick 10 gives 2 and 1.
			int colour = (board[column] - 1) % 7, number = (board[column] - 1) / 7;
			// A bottom brick whose first value isn't 6 counts as one break.
			if (colour != 6) {
				conflicts++;
			}
			// The walk up a column stops at its first empty cell (0).
			for (int i = column + columns; i < board.length && board[i] > 0; i += columns) {
				int colour2 = (board[i] - 1) % 7, number2 = (board[i] - 1) / 7;
				// The run goes on only with the same second value and a first value one lower.
				if (number2 != number || colour2 != colour - 1) {
					conflicts++;
				}
				colour = colour2;
				number = number2;
			}
		}
		return conflicts;
	}

	@Test
	public void idsFrom60000OnGetFewerConflicts() {
		// 70 bricks on 12 columns: accepted below 70 - 9 conflicts
		assertTrue(conflicts(board(59999, 2), 12) >= 61);
		assertTrue(conflicts(board(60000, 2), 12) < 61);
	}
}
