package peltavex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import unnamed.GameCanvas;

/** Job 1: the MIDlet opens on the demo board with its menu. */
public class StartTest {

	@Test
	public void opensTheDemoBoardWithTheMainMenu() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		assertEquals(2, Phone.game().getState());
		assertEquals(Arrays.asList("New Game", "Choose the Tower", "Training Mode", "Difficulty Level",
				"About", "Exit"), Phone.menu());
	}
}
