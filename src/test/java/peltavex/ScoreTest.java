package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;

/** Job 6: building the last tower shows the Score form; OK sends the score by SMS. */
public class ScoreTest {

	@Test
	public void lastMoveShowsTheScoreAndOkSendsIt() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		// one move made already: column 8 onto column 2 ('Y' = destination 1 + source 7 * 8 + 32)
		Phone.continueSaved(12345, 0, 30, Phone.nearlyBuilt(), "Y");
		assertEquals(1, Phone.game().getMoveCount());

		// Key 7 then key 1 move column 7 onto column 1, the move that builds the tower.
		Phone.key(Canvas.KEY_NUM7);
		Phone.key(Canvas.KEY_NUM1);
		String text = Phone.text(Phone.await(ScoreScreen.class));
		assertTrue(text, text.contains("Super! You built the tower 12345 using 2 moves."
				+ " You set the New World Record! The previous record was 30 moves!\n"));

		Phone.press(Commands.okCommand);
		String model = System.getProperty("microedition.platform");
		model = model == null ? "" : model;
		// The model is sent as one length char (32 + length) and its name. The moves follow, one
		// char each: 'P' = 0 + 6 * 8 + 32, column 7 onto column 1.
		assertEquals("sms://+70001234567: tzFVc! 00123450002 " + (char) (32 + model.length()) + model + "YP",
				Phone.awaitSent());
		Phone.dismiss("Result has been sent");
		Phone.press(Commands.chooseTowerCommand);
		assertEquals("Tower (personal rec.)(world)\n12345 (2) (30)", Phone.text(Phone.await(List.class)));
	}
}
