package peltavex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.ParticipationForm;

/** The Prefix app property sets the keyword, the short code and the price. */
public class PrefixTest {

	@Test
	public void prefixSetsKeywordAndShortCode() throws Exception {
		Phone.start("Prefix: x1");
		Phone.await(GameCanvas.class);
		Phone.press(Commands.superBowlCommand);
		// The price comes from the app properties, before any price SMS.
		Phone.await(ParticipationForm.class, "SMS price is about 10 rub.");
		Phone.press(Commands.okCommand);
		// The value x1 appears in the text sent to the short code 4444.
		assertEquals("sms://4444: hmchx1!!0 ", Phone.awaitSent());
	}
}
