package peltavex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.io.PushRegistry;

import org.junit.Test;

import unnamed.GameCanvas;

/** Job 1: the MIDlet opens on the demo board with its menu, its SMS port in the push registry. */
public class StartTest {

	@Test
	public void opensTheDemoBoardWithTheMainMenu() throws Exception {
		// a suite installed with no push port registers the code's default one
		Phone.start(false);
		Phone.await(GameCanvas.class);
		// Only the default port is listed, because the suite was started with no MIDlet-Push
		// entry.
		assertEquals(Arrays.asList("sms://:11731"), Arrays.asList(PushRegistry.listConnections(false)));
		assertEquals(2, Phone.game().getState());
		// Super Bowl is missing until a price packet has come (see SuperBowlTest).
		assertEquals(Arrays.asList("New Game", "Choose the Tower", "Training Mode", "Difficulty Level",
				"About", "Exit"), Phone.menu());
	}
}
