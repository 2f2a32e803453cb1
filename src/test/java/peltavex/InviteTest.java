package peltavex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import unnamed.Commands;
import unnamed.GameCanvas;

/** Job 14: About > Invite sends the invitation to the number typed. */
public class InviteTest {

	@Test
	public void inviteSendsTheInvitation() throws Exception {
		Phone.start();
		Phone.await(GameCanvas.class);
		Phone.press(Commands.aboutCommand);
		Phone.await(AboutScreen.class);
		Phone.press(Commands.inviteCommand);
		TextBox box = Phone.await(TextBox.class);
		// OK on an empty box only alerts. Nothing is sent, and the same box then takes the number.
		Phone.press(Commands.okCommand);
		Phone.dismiss("Please enter your phone number");

		box.setString("+79990001122");
		Phone.press(Commands.okCommand);
		assertEquals("Invite friend\nThe following invitation message will be sent to +79990001122:\n\n"
				+ "\nVisit http://game-site.example/download and build Towers on your mobile!\n\n\nContinue?",
				Phone.text(Phone.await(InviteScreen.class)));
		Phone.press(Commands.okCommand);
		assertEquals("sms://+79990001122: Visit http://game-site.example/download and build Towers on your mobile!",
				Phone.awaitSent());
		Phone.dismiss("Invitation has been sent");
	}
}
