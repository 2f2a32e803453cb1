package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;

/** Job 15: an SMS from a trusted number is a row of packets, each handled, one alert for all. */
public class ServerMessagesTest {

	@Test
	public void packetsOfOneSmsAreHandledAndReportedTogether() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		// One SMS from a trusted number carries three packets and raises one alert that lists all
		// three.
		Phone.sms("+70000000003", "&#abc\"#120#&400000!*55#0#20#30");
		assertEquals("Received:\nID, IQ, Record update", Phone.text(Phone.dismiss("ID")));

		Phone.press(Commands.aboutCommand);
		String text = Phone.text(Phone.await(AboutScreen.class));
		assertTrue(text, text.contains("ID: abc\n\nIQ: 120\n\nMax #: 400000\n"));
		Phone.press(Commands.okCommand);
		Phone.press(Commands.chooseTowerCommand);
		assertEquals("Tower (personal rec.)(world)\n55 (20) (30)", Phone.text(Phone.await(List.class)));
		Phone.press(Commands.cancelCommand);

		// An update from an unlisted sender is ignored, so the ID set above must stay.
		Phone.sms("+79990000000", "&#xyz");
		Phone.dismiss("System update from untrusted number was ignored: \"79990000000\"");
		Phone.press(Commands.aboutCommand);
		text = Phone.text(Phone.await(AboutScreen.class));
		assertTrue(text, text.contains("ID: abc\n"));
	}
}
