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
	public static final String MSG_PACKET_TAGS =
	new String(new char[] { PACKET_NEW_VER_AVAILABLE });

	/**
	 * Display of this MIDlet.
	 */
	private static Display display = null;

	private PuzzleMgr menu = null;

	private SuperBowlScreen screenStack = null;

	private TowerPuzzle listScreen = null;

	private ScreenNavigator navigator = null;

	private PacketHandler packetHandler = null;

	/**
	 * Responsible for sending and receiving SMS messages.
	 */
	private SmsManager messageService = null;

	public PeltavexSE() {
		Settings settings = new Settings();
		new AppHolder(this, settings);

		display = Display.getDisplay(this);
		navigator = new ScreenNavigator(display);

		menu = new PuzzleMgr();
		menu.setScreens(new peltavex.TowerListScreen(), new NewTowerScreen());
		menu.initProviders(new BoardGenerator[] { new DefaultScoreTable() });

		screenStack = new SuperBowlScreen(menu.getStore());
		screenStack.setScreens(new TowerListForm(), Screens.store);

		packetHandler = new PacketHandler();
		messageService = new SmsManager();
		listScreen = new TowerPuzzle(menu.getGameId());
		GameCanvas gameCanvas = new GameCanvas(listScreen, 3);

		BoardRenderer renderer = new BoardRenderer();
		renderer.setVersionText("Standard Edition");
		listScreen.setDisplay(gameCanvas, renderer);

		gameCanvas.setCommandListener(this);
		navigator.pushScreen(gameCanvas, false);

		packetHandler.registerListener(messageService);
		menu.registerHandlers(messageService);
		screenStack.register(messageService);

		messageService.registerHandler(MSG_PACKET_TAGS, this);
	}

	protected void startApp() {
		Singleton.getInstance().flush();
		navigator.showTop();

		if (messageService.getPort() != 0) return;

		Settings settings = new Settings();

		boolean wasOpened =
				messageService.openPort(this, 11731, 50000);

		if (messageService.getPort() == 11731) return;

		boolean hasBeenRegistered = settings.readBoolean(2);

		if (wasOpened || !hasBeenRegistered) {
			navigator.pushScreen(Screens.registrationScreen, true);
			Screens.registrationScreen.setCommandListener(this);
		}
	}

	protected void pauseApp() { }

	protected void destroyApp(boolean unconditional)
	throws MIDletStateChangeException {
		Singleton.getInstance().flush();

		if (listScreen != null) {
			listScreen.dispose();
		}
		listScreen = null;

		if (menu != null) {
			menu.dispose();
		}
		menu = null;

		if (screenStack != null) {
			screenStack.dispose();
		}
		screenStack = null;

		Settings settings = AppHolder.getRecords();

		if (settings != null) {
			settings.dispose();
		}

		messageService.closePort();
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == Commands.pauseCommand) {
			packetHandler.sendRegistration(messageService.getPort(), messageService);
			navigator.popScreen();
		}
		else if (c == Commands.continueCommand) {
			listScreen.load();
			navigator.replaceScreens(listScreen.getDisplay(), true);
		}
		else if (c == Commands.newGameCommand) {
			PuzzleData data = menu.randomPuzzle();
			menu.getStore().mergeRecord(data.info);
			listScreen.restore(data);
			navigator.replaceScreens(listScreen.getDisplay(), true);
		}
		else if (c == Commands.chooseTowerCommand) {
			TowerListScreen screen = menu.preparePuzzleScreen();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.newTowerCommand) {
			NewTowerScreen screen = menu.prepareScoreScreen();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.noCommand) {
			navigator.popScreen();
			menu.preparePuzzleScreen();
		}
		else if (c == Commands.difficultyCommand) {
			DifficultyList screen = menu.prepareInfoScreen();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.superBowlCommand) {
			Screen screen = screenStack.nextScreen();
			screen.setCommandListener(this);
			navigator.pushScreen(screen, true);
		}
		else if (c == Commands.playCommand) {
			packetHandler.sendRequest(screenStack.getSelectedTower(), screenStack);

			Screen screen = screenStack.nextScreen();
			screen.setCommandListener(this);
			navigator.replaceScreens(listScreen.getDisplay(), true);
		}
		else if (c == Commands.repeatRequestCommand) {
			Screens.store.difficulty = screenStack.getSelectedTower();
			Screens.store.buildContent();
			Screens.store.setCommandListener(this);
			navigator.pushScreen(Screens.store, true);
		}
		else if (c == Commands.finishCommand) {
			listScreen.newGame(0, menu.getGameId());
			navigator.replaceScreens(listScreen.getDisplay(), true);
		}
		else if (c == Commands.yesCommand) {
			PuzzleInfo header = listScreen.getHeader();
			menu.saveRecord(header);

			Screens.resultScreen.showResult(header, listScreen.encodeState());
			Screens.resultScreen.setCommandListener(this);
			navigator.pushScreen(Screens.resultScreen, true);

			listScreen.newGame(0, menu.getGameId());
		}
		else if (c == Commands.trainingCommand) {
			listScreen.newGame(1, menu.getGameId());
			navigator.replaceScreens(listScreen.getDisplay(), true);
		}
		else if (c == Commands.aboutCommand) {
			Screens.helpScreen.buildContent();
			navigator.pushScreen(Screens.helpScreen, true);
			Screens.helpScreen.setCommandListener(this);
		}
		else if (c == Commands.rulesCommand) {
			navigator.pushScreen(Screens.sizeChoice, true);
			Screens.sizeChoice.setCommandListener(this);
		}
		else if (c == Commands.defaultCommand) {
			listScreen.getDisplay().commandAction(Commands.backCommand, null);
		}
		else if (c instanceof TowerRef) {
			TowerRef towerRef = (TowerRef)c;
			Tower tower = towerRef.tower;

			if (tower.state == 1) {
				PuzzleData data = menu.findPuzzle(tower);
				listScreen.restore(data);
				navigator.replaceScreens(listScreen.getDisplay(), true);
			}
		}
		else if (c instanceof IntValue) {
			IntValue intValue = (IntValue)c;
			menu.setGameId(intValue.value);
			screenStack.setSelectedTower(intValue.value);
			listScreen.newGame(0, intValue.value);
			navigator.replaceScreens(listScreen.getDisplay(), true);
		}
		else if (c instanceof TowerName) {
			TowerName recordName = (TowerName)c;
			PuzzleInfo record = recordName.tower;
			packetHandler.sendScore(record.puzzleId, record.difficulty, record.score,
					recordName.name, screenStack);
			navigator.popScreen();
		}
		else if (c instanceof PhoneRequest) {
			PhoneRequest request = (PhoneRequest)c;
			packetHandler.sendInvitation(request.number, request.code, null);
			navigator.popScreen();
		}
		else if (c == Commands.cancelCommand) {
			navigator.popScreen();
		}
		else if (c == Commands.exitCommand) {
			try { destroyApp(true); } catch (MIDletStateChangeException e) { }
		}
	}

	public void notifyIncomingMessage(MessageConnection connection) {
		messageService.onMessage(connection);
	}

	public String onMessagePacket(RecordHolder packet) {
		String appVersion = packet.description;
		String expectedVersion = AppHolder.getMidlet().getAppProperty("MIDlet-Version");
		if (expectedVersion == null) {
			expectedVersion = "1.0";
		}

		if (!appVersion.equals(expectedVersion)) {
			Settings settings = AppHolder.getRecords();
			settings.writeBoolean(3, true);

			return "new version is available";
		}

		return null;
	}

}
