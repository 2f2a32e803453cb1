package peltavex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.HelpScreen;

/** Job 12: Rules during play shows the rules; Cancel returns to the board. */
public class RulesTest {

	@Test
	public void rulesShowAndCancelReturns() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.trainingCommand);
		// Rules is on the menu while a game is played.
		assertTrue(Phone.menu().contains("Rules"));
		Phone.press(Commands.rulesCommand);
		String text = Phone.text(Phone.await(HelpScreen.class));
		// Only the start and one rule are checked, so the rest of the help text may change.
		assertTrue(text, text.startsWith("Rules\n- The goal of the game is to build 6, 8 or 10 towers"));
		assertTrue(text, text.contains("A brick can be put only on the bigger brick of the same color or on a blank."));
		Phone.press(Commands.cancelCommand);
		Phone.await(GameCanvas.class);
	}
}
