package peltavex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;

/** Job 13: About shows the site, version and the player's stored values; OK closes. */
public class AboutTest {

	@Test
	public void aboutShowsTheStoredValues() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.aboutCommand);
		// These are the values of a first start, before any server SMS: an empty ID, IQ 0 and a
		// Max # of 300000.
		assertEquals("About\nwww.puzzle-game.example (Standard Edition)\nVersion 1.0\n\n© 2008-2010 Example Studio\n\n"
				+ "\n\nID: \n\nIQ: 0\n\nMax #: 300000\n\nSMS: at your operator price\n",
				Phone.text(Phone.await(AboutScreen.class)));
		Phone.press(Commands.okCommand);
		Phone.await(GameCanvas.class);

		// After this SMS from the server number, the About text gains the new-version notice.
		Phone.sms("+70000000002", "'#2.0");
		Phone.dismiss("New version is available");
		Phone.press(Commands.aboutCommand);
		String text = Phone.text(Phone.await(AboutScreen.class));
		assertEquals(true, text.contains("Attention! New version is available on www.puzzlegame.example."));
	}
}
