package peltavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import unnamed.AppHolder;
import unnamed.BoardGenerator;
import unnamed.Commands;
import unnamed.GameCanvas;
import unnamed.PuzzleInfo;
import unnamed.Settings;
import unnamed.TowerPuzzle;

/**
 * Test helper: runs the MIDlet in MicroEmulator's headless mode with the SMS stand-in, and drives it
 * as a user does (menu commands, keys, incoming SMS typed on the stand-in's input).
 */
public final class Phone {

	/**
	 * SMS texts sent by the MIDlet, oldest first. They are filled from whatever thread prints, so
	 * they are only touched under their own lock.
	 */
	private static final List<String> sent = new ArrayList<String>();
	private static PipedOutputStream smsInput;
	private static PeltavexSE midlet;

	/** Starts the MIDlet; each line is an app property ("Name: value"). */
	public static void start(String... properties) throws IOException {
		start(true, properties);
	}

	/** Starts the MIDlet; without defaultPush and a MIDlet-Push-1 line the suite has no push port. */
	public static void start(boolean defaultPush, String... properties) throws IOException {
		File jad = File.createTempFile("towers", ".jad");
		jad.deleteOnExit();
		PrintWriter writer = new PrintWriter(jad, "UTF-8");
		writer.println("MIDlet-Version: 1.0");
		boolean push = false;
		for (String property : properties) {
			writer.println(property);
			// A MIDlet-Push-1 among the properties replaces the default line below.
			push |= property.startsWith("MIDlet-Push-1:");
		}
		if (!push && defaultPush) {
			// the code's default port, for which the MIDlet asks for no registration
			writer.println("MIDlet-Push-1: sms://:11731,peltavex.PeltavexSE,*");
		}
		writer.close();

		smsInput = new PipedOutputStream();
		// sms() writes lines here for the SMS network to read. Once 4096 bytes are unread, a
		// further write blocks.
		System.setIn(new PipedInputStream(smsInput, 4096));
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private final StringBuilder line = new StringBuilder();

			public void write(int b) {
				out.write(b);
				// A line ends only at '\n'. A '\r' before it stays in the text.
				if (b != '\n') {
					line.append((char) b);
					return;
				}
				if (line.indexOf("SMS to ") == 0) {
					synchronized (sent) {
						sent.add(line.substring(7));
					}
				}
				line.setLength(0);
			}
		}, true, "ISO-8859-1"));

		Headless.main(new String[] { "--usesystemclassloader", "--impl", "smsnet.SmsNetwork",
				"peltavex.PeltavexSE", "--propertiesjad", jad.getPath() });
		awaitMidlet(null);
	}

	/** Starts the MIDlet again on the same record store, after it was closed. */
	public static void restart() {
		// The closed instance is remembered, so the wait ends only on a new MIDlet.
		PeltavexSE old = midlet;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		awaitMidlet(old);
	}

	/** Stores a game in progress, then closes and restarts the MIDlet and continues that game. */
	public static void continueSaved(int id, int difficulty, int worldRecord, byte[] board, String moves)
			throws Exception {
		saveGame(id, difficulty, worldRecord, board, moves);
		close();
		restart();
		await(GameCanvas.class);
		if (!menu().contains("Continue")) {
			fail("no Continue in " + menu());
		}
		press(Commands.continueCommand);
	}

	/** Stores a game in progress as TowerPuzzle.dispose writes it: records 9 to 12. */
	public static void saveGame(int id, int difficulty, int worldRecord, byte[] board, String moves)
			throws Exception {
		// Records: 9 holds the move count, 10 the header, 11 the board cells, and 12 the moves at
		// one byte per char.
		Settings records = AppHolder.getRecords();
		PuzzleInfo header = new PuzzleInfo(id, difficulty, -1, worldRecord);
		byte[] bytes = new byte[10];
		header.save(bytes, 0);
		records.writeInt(9, moves.length());
		records.writeRecord(10, bytes);
		records.writeRecord(11, board);
		// With ISO-8859-1 the byte count equals moves.length(), so record 9 matches record 12.
		records.writeRecord(12, moves.getBytes("ISO-8859-1"));
	}

	/**
	 * An 8-column board: towers 1..6 built on columns 1..6, but for the top bricks of towers 1 and
	 * 2, which stand on columns 7 and 8.
	 */
	public static byte[] nearlyBuilt() {
		byte[] board = new byte[84];
		for (int column = 0; column < 6; column++) {
			for (int row = 0; row < 7; row++) {
				// Row 0 is the bottom. Column 0 holds 7 at row 0 up to 1 at row 6, and column 5
				// holds 42 up to 36.
				board[row * 8 + column] = (byte) (column * 7 + 7 - row);
			}
		}
		// Bricks 1 and 8 leave row 6 of columns 0 and 1 and stand alone on row 0 of columns 6 and
		// 7.
		board[6 * 8] = 0;
		board[6 * 8 + 1] = 0;
		board[6] = 1;
		board[7] = 8;
		return board;
	}

	/** The host closes the MIDlet. */
	public static void close() throws Exception {
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
	}

	private static void awaitMidlet(PeltavexSE old) {
		long end = System.currentTimeMillis() + 10000;
		// Ready only once a new instance exists and has set its first screen. Otherwise the test
		// fails after 10 s rather than hanging.
		while (AppHolder.getMidlet() == old || AppHolder.getMidlet() == null
				|| Display.getDisplay(AppHolder.getMidlet()).getCurrent() == null) {
			if (System.currentTimeMillis() > end) {
				fail("the MIDlet did not start");
			}
			pause(20);
		}
		midlet = (PeltavexSE) AppHolder.getMidlet();
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Chooses a command of the current screen, as from its menu. */
	public static void press(Command command) {
		access().commandAction(command, current());
		settle();
	}

	/** Presses and releases a key on the current screen. */
	public static void key(int keyCode) {
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		settle();
	}

	/** Taps the current screen with the pointer. */
	public static void tap(int x, int y) {
		access().pointerPressed(x, y);
		access().pointerReleased(x, y);
		settle();
	}

	/** Waits until the phone has handled the events queued so far. */
	private static void settle() {
		if (MIDletBridge.getMIDletContext(midlet) == null) {
			return; // the MIDlet has closed
		}
		final CountDownLatch done = new CountDownLatch(1);
		// callSerially runs behind the events already queued, so its run marks those events
		// handled. Work they start on other threads, such as an SMS send, is not waited for.
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			if (!done.await(10, TimeUnit.SECONDS)) {
				fail("the phone did not handle its events");
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Types a line on the stand-in's input: an SMS from that number. */
	public static void sms(String sender, String text) throws IOException {
		// A '\n' in the text would end the line early.
		smsInput.write((sender + " " + text + "\n").getBytes("ISO-8859-1"));
		smsInput.flush();
	}

	/** Labels of the commands the phone shows for the current screen. */
	public static List<String> menu() {
		List<String> labels = new ArrayList<String>();
		for (Object ui : access().getCurrentUI().getCommandsUI()) {
			labels.add(((CommandUI) ui).getCommand().getLabel());
		}
		return labels;
	}

	/** Waits until the current screen is of that type (and, for an alert, holds that text). */
	@SuppressWarnings("unchecked")
	public static <T extends Displayable> T await(Class<T> type, String text) {
		long end = System.currentTimeMillis() + 10000;
		for (;;) {
			Displayable now = current();
			if (type.isInstance(now) && (text == null || text(now).contains(text))) {
				return (T) now;
			}
			if (System.currentTimeMillis() > end) {
				fail("expected " + type.getSimpleName() + " " + (text == null ? "" : "\"" + text + "\"")
						+ ", shown: " + now + " " + (now == null ? "" : text(now)));
			}
			pause(20);
		}
	}

	public static <T extends Displayable> T await(Class<T> type) {
		return await(type, null);
	}

	/** Waits for an alert with that text and dismisses it. */
	public static Alert dismiss(String text) {
		Alert alert = await(Alert.class, text);
		press(Alert.DISMISS_COMMAND);
		long end = System.currentTimeMillis() + 10000;
		// Waits until the alert is gone, so the next await does not find it again. After 10 s it
		// returns anyway.
		while (current() == alert && System.currentTimeMillis() < end) {
			pause(20);
		}
		return alert;
	}

	/** The text of a screen: title, alert text, list entries, item labels and texts. */
	public static String text(Displayable screen) {
		// A null title appears as "null".
		StringBuilder text = new StringBuilder(String.valueOf(screen.getTitle()));
		if (screen instanceof Alert) {
			text.append('\n').append(((Alert) screen).getString());
		}
		if (screen instanceof javax.microedition.lcdui.List) {
			javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) screen;
			for (int i = 0; i < list.size(); i++) {
				text.append('\n').append(list.getString(i));
			}
		}
		if (screen instanceof Form) {
			Form form = (Form) screen;
			for (int i = 0; i < form.size(); i++) {
				Item item = form.get(i);
				// Label and value are joined directly, so "Tower number" with "42" gives "Tower
				// number42".
				text.append('\n').append(item.getLabel() == null ? "" : item.getLabel());
				if (item instanceof StringItem && ((StringItem) item).getText() != null) {
					text.append(((StringItem) item).getText());
				} else if (item instanceof TextField) {
					text.append(((TextField) item).getString());
				}
			}
		}
		return text.toString();
	}

	/** Waits for the next SMS the MIDlet sends, "address: text". */
	public static String awaitSent() {
		long end = System.currentTimeMillis() + 10000;
		for (;;) {
			synchronized (sent) {
				if (!sent.isEmpty()) {
					return sent.remove(0);
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("no SMS was sent");
			}
			pause(20);
		}
	}

	/** The game the MIDlet plays on its canvas, to read the board. */
	public static TowerPuzzle game() throws Exception {
		// The private field must be named "game", or this throws NoSuchFieldException.
		Field field = PeltavexSE.class.getDeclaredField("game");
		field.setAccessible(true);
		return (TowerPuzzle) field.get(midlet);
	}

	/** Checks that the game in play is that tower of difficulty 0, on the generator's board. */
	public static void assertPlays(int id) throws Exception {
		TowerPuzzle game = game();
		assertEquals(0, game.getState());
		assertEquals(id, game.getHeader().puzzleId);
		byte[] board = new BoardGenerator().generate(new PuzzleInfo(id, 0, -1, -1)).cells;
		for (int i = 0; i < board.length; i++) {
			// i % 8 and i / 8 fit only an 8-column board, the difficulty 0 width.
			assertEquals(board[i], game.getCell(i % 8, i / 8));
		}
	}

	/** Finds an item of a form by its label. */
	public static Item item(Form form, String label) {
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel())) {
				return form.get(i);
			}
		}
		fail("no item " + label + " in " + text(form));
		// fail() throws, so this null is never returned.
		return null;
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
