package peltavex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Commands;
import unnamed.DifficultyList;
import unnamed.GameCanvas;
import unnamed.TowerListForm;

/** Job 17: Exit stores the score table, the difficulty and the Super Bowl state for the next start. */
public class ExitTest {

	@Test
	public void exitKeepsTableDifficultyAndSuperBowl() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.difficultyCommand);
		Phone.await(DifficultyList.class).setSelectedIndex(1, true);
		Phone.press(Commands.okCommand);
		// The price packet must come first. PacketsTest shows that 4444 is heard only after it.
		Phone.sms("+70000000001", SuperBowlTest.PRICE);
		Phone.dismiss("SMS price");
		Phone.sms("4444", "$H60#1#101%50%40%x#102%60%50%x#103%70%60%x");
		Phone.dismiss("Super Bowl towers");
		Phone.sms("4444", "!*55#1#20#30");
		Phone.dismiss("Record update");
		// Every value checked after the restart must have been stored by Exit.
		Phone.press(Commands.exitCommand);

		Phone.restart();
		Phone.await(GameCanvas.class);
		// Difficulty 1 gives 10 columns.
		assertEquals(10, Phone.game().getColumns());
		Phone.press(Commands.difficultyCommand);
		assertEquals(1, Phone.await(DifficultyList.class).getSelectedIndex());
		Phone.press(Commands.cancelCommand);
		Phone.press(Commands.superBowlCommand);
		assertEquals("Super Bowl\n101 (50) (40)\n102 (60) (50)\n103 (70) (60)",
				Phone.text(Phone.await(TowerListForm.class)));
		Phone.press(Commands.cancelCommand);
		Phone.press(Commands.chooseTowerCommand);
		// The record packet shows up as tower 55 with its two values in the list.
		assertEquals("Tower (personal rec.)(world)\n55 (20) (30)", Phone.text(Phone.await(TowerListScreen.class)));
	}
}
