package peltavex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.ParticipationForm;

/** How the server's packets are taken: who is trusted, broken packets, bad fields. */
public class PacketsTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	/** Dismisses the alerts left, until the board stays shown. */
	@Before
	public void onTheBoard() {
		for (int quiet = 0; quiet < 10; quiet++) {
			Phone.pause(50);
			if (Phone.current() instanceof Alert) {
				Phone.press(Alert.DISMISS_COMMAND);
				quiet = 0;
			}
		}
		Phone.await(GameCanvas.class);
	}

	@Test
	public void anUntrustedSenderIsIgnoredAndTheShortCodeTrusted() throws Exception {
		Phone.sms("+79990000000", "&#ab1");
		Phone.dismiss("System update from untrusted number was ignored: \"79990000000\"");
		Phone.sms("+70000000001", SuperBowlTest.PRICE + "&#ab2");
		Phone.dismiss("ID");
		Phone.sms("4444", "&#ab3");
		assertEquals("Received:\nID", Phone.text(Phone.dismiss("ID")));
	}

	@Test
	public void brokenPacketsAreReportedAndUnknownMarkersIgnored() throws Exception {
		// a price packet whose short code length runs past its text
		Phone.sms("+70000000001", "%#(ab");
		assertEquals("Error\nBroken packet", Phone.text(Phone.dismiss("Broken packet")));
		onTheBoard();
		// a packet whose length runs past the SMS
		Phone.sms("+70000000001", "&%ab");
		assertEquals("Receive\ninvalid packet", Phone.text(Phone.dismiss("invalid packet")));
		// a length character below the space, as a control byte
		Phone.sms("+70000000001", "\"\u0001120");
		Phone.dismiss("invalid packet");
		Phone.sms("+70000000001", "X#abc&#ab4");
		assertEquals("Received:\nID", Phone.text(Phone.dismiss("ID")));
	}

	@Test
	public void badFieldsReportTheirErrors() throws Exception {
		Phone.sms("+70000000002", "!'55#0#20" + "!)55#0#x#30" + "\"#12a" + "#\"9z"
				+ "$<60#0#101%50%40%x#102%60%50%x" + "$H60#7#101%50%40%x#102%60%50%x#103%70%60%x");
		assertEquals("Received:\nScore upd error, Score upd error, IQ upd error, MaxPlz upd error, "
				+ "Superbowl error, Superbowl error", Phone.text(Phone.dismiss("error")));
	}

	@Test
	public void anUnchangedPriceIsNotReported() throws Exception {
		Phone.sms("+70000000001", SuperBowlTest.PRICE + "&#ab5");
		Phone.dismiss("ID");
		Phone.sms("+70000000001", SuperBowlTest.PRICE + "&#ab6");
		assertEquals("Received:\nID", Phone.text(Phone.dismiss("ID")));
	}

	@Test
	public void anExpiredSuperBowlOffersParticipationAgain() throws Exception {
		Phone.sms("+70000000001", "$G0#0#101%50%40%x#102%60%50%x#103%70%60%x");
		Phone.dismiss("Super Bowl towers");
		Phone.press(Commands.superBowlCommand);
		Phone.await(ParticipationForm.class);
		Phone.press(Commands.cancelCommand);
	}
}
