package peltavex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;

/** Job 5: Finish after a move asks first; Cancel plays on, OK goes back to the demo board. */
public class FinishTest {

	@Test
	public void finishAsksAndOkEndsTheTower() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.trainingCommand);
		// training board: 39 on column 7 goes onto 40, the next bigger brick of its colour
		Phone.key(Canvas.KEY_NUM7);
		Phone.key(Canvas.KEY_NUM8);
		// The move gives Finish a game in progress to ask about.
		assertEquals(1, Phone.game().getMoveCount());

		Phone.press(Commands.finishCommand);
		Phone.await(Alert.class, "Do you want to finish this tower?");
		Phone.press(Commands.cancelCommand);
		Phone.await(GameCanvas.class);
		// Cancel keeps the game in play: the state is still 0.
		assertEquals(0, Phone.game().getState());

		Phone.press(Commands.finishCommand);
		Phone.await(Alert.class, "Do you want to finish this tower?");
		Phone.press(Commands.okCommand);
		Phone.await(GameCanvas.class);
		// OK leaves state 2, so the game is no longer in play.
		assertEquals(2, Phone.game().getState());
	}
}
