package peltavex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Commands;
import unnamed.DifficultyList;
import unnamed.GameCanvas;

/** Job 10: the difficulty chosen sets the board width and is kept. */
public class DifficultyTest {

	@Test
	public void choiceSetsTheWidthAndIsKept() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.difficultyCommand);
		DifficultyList list = Phone.await(DifficultyList.class);
		// Index 0 (Easy) is preselected. Each level's board is two columns wider than its tower
		// count: 8 towers give 10 columns, 10 give 12.
		assertEquals("Difficulty Level\nEasy - 6 towers\nMedium - 8 towers\nHard - 10 towers", Phone.text(list));
		assertEquals(0, list.getSelectedIndex());
		list.setSelectedIndex(1, true);
		Phone.press(Commands.okCommand);
		Phone.await(GameCanvas.class);
		assertEquals(10, Phone.game().getColumns());
		Phone.press(Commands.newGameCommand);
		// The new tower's header carries the difficulty index chosen, here 1.
		assertEquals(1, Phone.game().getHeader().difficulty);
		Phone.press(Commands.finishCommand);
		Phone.press(Commands.difficultyCommand);
		list = Phone.await(DifficultyList.class);
		list.setSelectedIndex(2, true);
		Phone.press(Commands.okCommand);
		assertEquals(12, Phone.game().getColumns());

		// This is a host close, not Exit, and the choice still survives the restart.
		Phone.close();
		Phone.restart();
		Phone.await(GameCanvas.class);
		assertEquals(12, Phone.game().getColumns());
		Phone.press(Commands.difficultyCommand);
		assertEquals(2, Phone.await(DifficultyList.class).getSelectedIndex());
	}
}
