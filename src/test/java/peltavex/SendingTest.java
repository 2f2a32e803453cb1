package peltavex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.GameCanvas;

/** What goes into an SMS: a score cut to one message. */
public class SendingTest {

	@Test
	public void aLongScoreIsCutToOneSms() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		StringBuilder model = new StringBuilder(), moves = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			model.append((char) ('a' + i % 26));
			moves.append((char) ('A' + i % 26));
		}
		System.setProperty("microedition.platform", model.toString());
		new PacketHandler().sendScore(12345, 1, 1234, moves.toString().toCharArray(), null);

		String sms = Phone.awaitSent();
		// The model is cut to 30 chars, so its length char is '>' (32 + 30), and the moves are cut
		// to 110: 19 + 1 + 30 + 110 = 160.
		assertEquals("sms://+70001234567: tzFVc! 00123451234 >" + model.substring(0, 30) + moves.substring(0, 110), sms);
		assertEquals(160, sms.length() - "sms://+70001234567: ".length());
	}
}
