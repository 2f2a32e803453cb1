package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import peltavex.Phone;

/** The score table keeps the better score and world record of each tower. */
public class ScoreTableTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start(); // for the record store
	}

	@Test
	public void mergeKeepsTheBetterValuesAndAddsNewTowers() {
		ScoreTable table = new ScoreTable();
		PuzzleInfo tower = new PuzzleInfo(3, 1, -1, 50);
		tower.score = 40;
		table.mergeRecord(tower);
		tower.score = 45;
		tower.moves = 30;
		table.mergeRecord(tower);
		tower.score = 35;
		tower.moves = 60;
		table.mergeRecord(tower);
		// The same tower at another difficulty is a separate entry.
		table.mergeRecord(new PuzzleInfo(3, 2, -1, 70));

		assertEquals(2, table.size());
		// Lower is better for both: score 35 comes from the third merge and moves 30 from the
		// second.
		assertEquals(35, table.get(0).score);
		assertEquals(30, table.get(0).moves);
		assertEquals(70, table.get(1).moves);
	}

	@Test
	public void aRecordOfAnotherLengthIsRefused() {
		// A stored table whose byte length doesn't fit must be refused rather than read.
		AppHolder.getRecords().writeRecord(Settings.scoreTable, new byte[25]);
		try {
			new ScoreTable();
			fail("25 bytes taken as a score table");
		} catch (RuntimeException expected) {
			assertEquals("Invalid score table byte serialization", expected.getMessage());
		} finally {
			// An empty record is written back so later tests don't read the 25 bytes.
			AppHolder.getRecords().writeRecord(Settings.scoreTable, new byte[0]);
		}
	}
}
