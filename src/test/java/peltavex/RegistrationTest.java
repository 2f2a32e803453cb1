package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.AppHolder;
import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.Settings;

/** Job 2: a first start on a push port of its own asks to register, and OK sends it. */
public class RegistrationTest {

	@Test
	public void okSendsTheRegistrationAndMarksItSubscribed() throws Exception {
		// A push port other than the default 11731 makes the first start ask to register.
		Phone.start("MIDlet-Push-1: sms://:16032,peltavex.PeltavexSE,*");
		Phone.await(RegistrationScreen.class);
		Phone.press(Commands.okCommand);

		// The registration text ends with the push port number.
		assertEquals("sms://+70000000001: tzFVc!\"16032", Phone.awaitSent());
		Phone.dismiss("Registration info has been sent");
		Phone.await(GameCanvas.class);
		// The subscribed flag is set only after the send.
		assertTrue(AppHolder.getRecords().readBoolean(Settings.subscribed));
	}
}
