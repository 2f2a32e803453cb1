package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.HelpScreen;
import unnamed.ParticipationForm;
import unnamed.TowerListForm;

/** Job 11: Super Bowl sends the participation request and plays the towers the server sends. */
public class SuperBowlTest {

	/** The server's price packet: short code 4444, keyword tzFVc, price "10 rub.", a URL. */
	static final String PRICE = "%E$4444%tzFVc'10 rub.http://sms.example";

	@Test
	public void requestThenTheServersTowersPlay() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		// The price packet from a trusted number is what puts Super Bowl into the menu.
		Phone.sms("+70000000001", PRICE);
		Phone.dismiss("SMS price");
		assertTrue(Phone.menu().contains("Super Bowl"));

		Phone.press(Commands.superBowlCommand);
		String text = Phone.text(Phone.await(ParticipationForm.class));
		assertTrue(text, text.contains("Chosen difficulty level: easy"));
		assertTrue(text, text.contains("SMS price is about 10 rub."));
		Phone.press(Commands.okCommand);
		// The request goes to the short code of the price packet and starts with its keyword.
		assertEquals("sms://4444: tzFVc!!0 ", Phone.awaitSent());
		Phone.dismiss("Request has been sent");

		Phone.press(Commands.superBowlCommand);
		// Before any towers arrive, the list only waits and offers to repeat the request.
		assertEquals("Super Bowl\nWaiting for the towers...", Phone.text(Phone.await(TowerListForm.class)));
		Phone.press(Commands.repeatRequestCommand);
		Phone.await(ParticipationForm.class);
		Phone.press(Commands.cancelCommand);
		// The first Cancel leaves the form for the list and the second leaves the list for the
		// board.
		Phone.press(Commands.cancelCommand);
		Phone.await(GameCanvas.class);

		// a Super Bowl of 30 days
		Phone.sms("4444", "$K43200#0#101%50%40%x#102%60%50%x#103%70%60%x");
		Phone.dismiss("Super Bowl towers");
		Phone.press(Commands.superBowlCommand);
		TowerListForm list = Phone.await(TowerListForm.class);
		assertEquals("Super Bowl\n101 (50) (40)\n102 (60) (50)\n103 (70) (60)", Phone.text(list));
		Phone.press(Commands.helpCommand);
		Phone.await(HelpScreen.class, "The Super Bowl is played every day.");
		Phone.press(Commands.okCommand);
		Phone.await(TowerListForm.class);
		// The second row is tower 102, which must start in play.
		list.setSelectedIndex(1, true);
		Phone.press(Commands.okCommand);
		Phone.await(GameCanvas.class);
		assertEquals(102, Phone.game().getHeader().puzzleId);
		assertEquals(0, Phone.game().getState());
	}
}
