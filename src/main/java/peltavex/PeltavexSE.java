package peltavex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import unnamed.AppHolder;
import unnamed.BoardGenerator;
import unnamed.BoardRenderer;
import unnamed.Commands;
import unnamed.DifficultyList;
import unnamed.GameCanvas;
import unnamed.IntValue;
import unnamed.MessageHandler;
import unnamed.NewTowerScreen;
import unnamed.PhoneRequest;
import unnamed.PuzzleData;
import unnamed.PuzzleInfo;
import unnamed.PuzzleMgr;
import unnamed.RecordHolder;
import unnamed.ScreenNavigator;
import unnamed.Settings;
import unnamed.Singleton;
import unnamed.SmsManager;
import unnamed.SuperBowlScreen;
import unnamed.Tower;
import unnamed.TowerListForm;
import unnamed.TowerListScreen;
import unnamed.TowerName;
import unnamed.TowerPuzzle;
import unnamed.TowerRef;

/**
 * This is the application entry point. It wires screens, puzzles and SMS handling, and it routes
 * every command to the matching action.
 */
public class PeltavexSE extends MIDlet
implements MessageHandler, CommandListener, MessageListener {

	/**
	 * Data packet marker indicating that content contains
	 * information about latest version of application.
	 */
	public static final char PACKET_NEW_VER_AVAILABLE = '\'';

	/**
	 * String containing the above marker.
	 */
	public static final String MSG_PACKET_TAGS = String.valueOf(PACKET_NEW_VER_AVAILABLE);

	/**
	 * Display of this MIDlet.
	 */
	private static Display display = null;

	private PuzzleMgr puzzleMgr = null;

	private SuperBowlScreen superBowl = null;

	private TowerPuzzle game = null;

	private ScreenNavigator navigator = null;

	private PacketHandler packetHandler = null;

	/**
	 * Responsible for sending and receiving SMS messages.
	 */
	private SmsManager messageService = null;

	/**
	 * AppHolder must exist before PacketHandler is built, because its constructor reads the midlet
	 * property and the records through AppHolder.
	 */
	public PeltavexSE() {
		Settings settings = new Settings();
		new AppHolder(this, settings);

		display = Display.getDisplay(this);
		navigator = new ScreenNavigator(display);

		puzzleMgr = new PuzzleMgr();
		puzzleMgr.setScreens(new peltavex.TowerListScreen(), new NewTowerScreen());
		puzzleMgr.initProviders(new BoardGenerator[] { new DefaultScoreTable() });

		superBowl = new SuperBowlScreen(puzzleMgr.getStore());
		superBowl.setScreens(new TowerListForm(), Screens.participationForm);

		packetHandler = new PacketHandler();
		messageService = new SmsManager();
		game = new TowerPuzzle(puzzleMgr.getDifficulty());
		GameCanvas gameCanvas = new GameCanvas(game, 3);

		BoardRenderer renderer = new BoardRenderer();
		renderer.setVersionText("Standard Edition");
		game.setDisplay(gameCanvas, renderer);

		gameCanvas.setCommandListener(this);
		navigator.pushScreen(gameCanvas, false);

		// Each handler is registered with its own packet marker characters, and this class takes
		// the new-version marker.
		packetHandler.registerListener(messageService);
		puzzleMgr.registerHandlers(messageService);
		superBowl.register(messageService);

		messageService.registerHandler(MSG_PACKET_TAGS, this);
	}

	protected void startApp() {
		Singleton.getInstance().flush();
		navigator.showTop();

		// startApp can run again after a pause. Once a port is open, registration is not offered
		// again.
		if (messageService.getPort() != 0) return;

		Settings settings = new Settings();

		boolean pushFailed =
				messageService.openPort(this, 11731, 50000);

		// When port 11731 was obtained, no registration screen is shown.
		if (messageService.getPort() == 11731) return;

		boolean hasBeenRegistered = settings.readBoolean(Settings.subscribed);

		// The registration screen is shown when openPort returned true or no subscription was
		// recorded.
		if (pushFailed || !hasBeenRegistered) {
			navigator.pushScreen(Screens.registrationScreen, true);
			Screens.registrationScreen.setCommandListener(this);
		}
	}

	protected void pauseApp() { }

	/**
	 * The game, the puzzle manager and the store are disposed and nulled before the settings are
	 * closed and the port shut.
	 */
	protected void destroyApp(boolean unconditional)
	throws MIDletStateChangeException {
		Singleton.getInstance().flush();

		if (game != null) {
			game.dispose();
		}
		game = null;

		if (puzzleMgr != null) {
			puzzleMgr.dispose();
		}
		puzzleMgr = null;

		if (superBowl != null) {
			superBowl.dispose();
		}
		superBowl = null;

		Settings settings = AppHolder.getRecords();

		if (settings != null) {
			settings.dispose();
		}

		messageService.closePort();
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == Commands.registerCommand) {
			// The open port number is sent to the server, and messageService receives the send
			// result.
			packetHandler.sendRegistration(messageService.getPort(), messageService);
			navigator.popScreen();
		}
		else if (c == Commands.continueCommand) {
			game.load();
			navigator.replaceScreens(game.getDisplay(), true);
		}
		else if (c == Commands.newGameCommand) {
			PuzzleData data = puzzleMgr.randomPuzzle();
			puzzleMgr.getStore().mergeRecord(data.info);
			game.restore(data);
			navigator.replaceScreens(game.getDisplay(), true);
		}
		else if (c == Commands.chooseTowerCommand) {
			TowerListScreen screen = puzzleMgr.prepareTowerList();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.newTowerCommand) {
			NewTowerScreen screen = puzzleMgr.prepareNewTowerScreen();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.noCommand) {
			navigator.popScreen();
			puzzleMgr.prepareTowerList();
		}
		else if (c == Commands.difficultyCommand) {
			DifficultyList screen = puzzleMgr.prepareDifficultyList();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.superBowlCommand) {
			Screen screen = superBowl.nextScreen();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.participateCommand) {
			packetHandler.sendRequest(superBowl.getSelectedDifficulty(), superBowl);

			Screen screen = superBowl.nextScreen();
			screen.setCommandListener(this);
			navigator.replaceScreens(game.getDisplay(), true);
		}
		else if (c == Commands.repeatRequestCommand) {
			Screens.participationForm.difficulty = superBowl.getSelectedDifficulty();
			Screens.participationForm.buildContent();
			Screens.participationForm.setCommandListener(this);
			navigator.pushScreen(Screens.participationForm, true);
		}
		else if (c == Commands.finishCommand) {
			game.newGame(0, puzzleMgr.getDifficulty());
			navigator.replaceScreens(game.getDisplay(), true);
		}
		else if (c == Commands.solvedCommand) {
			// The header is saved and shown before newGame runs, so the score screen gets the
			// finished puzzle and not the fresh one.
			PuzzleInfo header = game.getHeader();
			puzzleMgr.saveRecord(header);

			Screens.resultScreen.showResult(header, game.encodeState());
			Screens.resultScreen.setCommandListener(this);
			navigator.pushScreen(Screens.resultScreen, true);

			game.newGame(0, puzzleMgr.getDifficulty());
		}
		else if (c == Commands.trainingCommand) {
			game.newGame(1, puzzleMgr.getDifficulty());
			navigator.replaceScreens(game.getDisplay(), true);
		}
		else if (c == Commands.aboutCommand) {
			Screens.aboutScreen.buildContent();
			navigator.pushScreen(Screens.aboutScreen, true);
			Screens.aboutScreen.setCommandListener(this);
		}
		else if (c == Commands.rulesCommand) {
			navigator.pushScreen(Screens.rulesScreen, true);
			Screens.rulesScreen.setCommandListener(this);
		}
		else if (c == Commands.layoutCommand) {
			// PacketHandler sends this command after a binding update so the game display redraws
			// with the new values.
			game.getDisplay().commandAction(Commands.refreshCommand, null);
		}
		else if (c instanceof TowerRef) {
			TowerRef towerRef = (TowerRef)c;
			Tower tower = towerRef.tower;

			// Only towers in state 1 are opened. Other selections are ignored.
			if (tower.state == 1) {
				PuzzleData data = puzzleMgr.findPuzzle(tower);
				game.restore(data);
				navigator.replaceScreens(game.getDisplay(), true);
			}
		}
		else if (c instanceof IntValue) {
			IntValue intValue = (IntValue)c;
			puzzleMgr.setDifficulty(intValue.value);
			superBowl.setSelectedDifficulty(intValue.value);
			game.newGame(0, intValue.value);
			navigator.replaceScreens(game.getDisplay(), true);
		}
		else if (c instanceof TowerName) {
			TowerName result = (TowerName)c;
			PuzzleInfo record = result.tower;
			packetHandler.sendScore(record.puzzleId, record.difficulty, record.score,
					result.moves, superBowl);
			navigator.popScreen();
		}
		else if (c instanceof PhoneRequest) {
			PhoneRequest request = (PhoneRequest)c;
			packetHandler.sendInvitation(request.number, request.text, null);
			navigator.popScreen();
		}
		else if (c == Commands.cancelCommand) {
			navigator.popScreen();
		}
		else if (c == Commands.exitCommand) {
			// The exit command goes through destroyApp, which ends by calling notifyDestroyed.
			try { destroyApp(true); } catch (MIDletStateChangeException e) { }
		}
	}

	public void notifyIncomingMessage(MessageConnection connection) {
		messageService.onMessage(connection);
	}

	/**
	 * Any version text different from the own one, not only a higher one, marks a new version as
	 * available.
	 */
	public String onMessagePacket(RecordHolder packet) {
		String latestVersion = packet.text;
		String ownVersion = AppHolder.getMidlet().getAppProperty("MIDlet-Version");
		if (ownVersion == null) {
			// "1.0" is used when the MIDlet-Version property is absent.
			ownVersion = "1.0";
		}

		if (!latestVersion.equals(ownVersion)) {
			Settings settings = AppHolder.getRecords();
			settings.writeBoolean(Settings.newVersionAvailable, true);

			return "new version is available";
		}

		return null;
	}

}
