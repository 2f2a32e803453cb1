/*
 * Shows the tower puzzle board and turns keys, taps and menu commands into calls on the
 * TowerPuzzle model. Painting goes through a BoardRenderer, which must be set with setRenderer
 * before anything is drawn. The renderer draws into an off-screen image, and that image is copied
 * to the screen shifted right by offsetX so the equal-width columns sit in the middle. Every input
 * ends with refreshCommand, which rebuilds the menu for the game state and repaints. Key and
 * pointer releases then call checkSolved, which sends solvedCommand once per solve. Commands this
 * canvas does not handle go to the superclass.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends BaseCanvas {

	private TowerPuzzle game;
	private BoardRenderer renderer;

	/**
	 * Confirmation dialog for finishing, created on first use and then reused. commandAction tells
	 * its commands apart by comparing the displayable with it.
	 */
	private Alert alert = null;

	private Graphics bufferGraphics;
	private Image buffer;
	private int offsetX = 0;
	/**
	 * Width seen at the last paint; a change makes paint rebuild the buffer and recompute offsetX.
	 */
	private int width = 0, lastWidth = 0;
	/**
	 * Set once solvedCommand has been sent for the current solve, and cleared when the game is
	 * back in state 0.
	 */
	private boolean solvedReported = false;
	/**
	 * Bit 1 enables the difficulty command, bit 2 the Super Bowl command (together with a known
	 * SMS price), and bit 4 the rules command, all in state 2.
	 */
	private int toolFlags = 0;

	public GameCanvas(final TowerPuzzle game, final int toolFlags) {
		super();
		this.game = game;
		this.lastWidth = this.getWidth();
		// Value 3 sets bits 1 and 2 and clears bit 4. In state 2 the difficulty command is
		// offered, Super Bowl depends on the stored SMS price, and rules is removed.
		this.toolFlags = 0x0003;
		this.buffer = Image.createImage(this.getWidth(), this.getHeight());
		this.bufferGraphics = this.buffer.getGraphics();
		// game must be non-null here, because centerBoard reads its column count and divides by
		// it.
		this.centerBoard();
	}

	protected final void setRenderer(final BoardRenderer r) {
		this.renderer = r;
		if (this.renderer != null) {
			// The renderer receives the model and this canvas through init before its first paint.
			this.renderer.init(this.game, this);
		}
	}

	protected final void paint(final Graphics graphics) {
		// Nothing is drawn until both a renderer and a game exist.
		if (this.renderer == null || this.game == null) {
			return;
		}
		this.width = this.getWidth();
		// Only a width change rebuilds the buffer; a change in height alone keeps the old image.
		if (this.width != this.lastWidth) {
			this.lastWidth = this.width;
			this.buffer = Image.createImage(this.getWidth(), this.getHeight());
			this.bufferGraphics = this.buffer.getGraphics();
			this.centerBoard();
		}
		this.renderer.paint(this.bufferGraphics);
		graphics.setColor(0xAAAA44);
		// The strip left of the board is filled in the background colour before the buffer is
		// copied offsetX pixels to the right.
		graphics.fillRect(0, 0, this.offsetX, this.getHeight());
		graphics.drawImage(this.buffer, this.offsetX, 0, 0);
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		// OK on the confirmation passes finishCommand on through dispatchCommand without asking
		// again; Cancel goes back to the board.
		if (this.alert != null && displayable == this.alert) {
			if (command == Commands.okCommand) {
				this.dispatchCommand(Commands.finishCommand);
			} else if (command == Commands.cancelCommand) {
				Display.getDisplay(AppHolder.getMidlet()).setCurrent(this);
			}
			return;
		} else if (command == Commands.brickCommand) {
			// Acts like the FIRE key by calling selectColumn(-1), then refreshes. The solve check
			// runs here because a menu command has no key or pointer release to trigger
			// checkSolved.
			this.game.selectColumn(-1);
			this.commandAction(Commands.refreshCommand, this);
			this.checkSolved();
			return;
		} else if (command == Commands.layoutCommand) {
			// A layout change recomputes the commands, the centering and the renderer layout
			// before repainting.
			this.updateCommands();
			this.centerBoard();
			this.renderer.updateLayout();
			this.repaint();
			return;
		} else if (command == Commands.refreshCommand) {
			this.updateCommands();
			this.repaint();
			return;
		} else if (command == Commands.undoCommand) {
			this.game.undo();
			this.commandAction(Commands.refreshCommand, this);
			return;
		} else if (command == Commands.finishCommand) {
			// Confirmation is asked only when at least one move was made and the game is not in
			// state 1. Otherwise finish is passed on at once; for example, lastMove() 0 skips the
			// dialog.
			if (this.game.lastMove() != 0 && this.game.getState() != 1) {
				if (this.alert == null) {
					this.alert = new Alert(null, "Do you want to finish this tower?", null, AlertType.CONFIRMATION);
					this.alert.setTimeout(Alert.FOREVER);
					this.alert.addCommand(Commands.okCommand);
					this.alert.addCommand(Commands.cancelCommand);
					// The alert reports to this canvas, so its OK and Cancel arrive in the first
					// branch above.
					this.alert.setCommandListener(this);
				}
				Display.getDisplay(AppHolder.getMidlet()).setCurrent(this.alert);
				return;
			}
			this.dispatchCommand(Commands.finishCommand);
			return;
		}
		super.commandAction(command, displayable);
	}

	/** Updates available commands depending on game state */
	private void updateCommands() {
		// State 2 gets the menu commands and drops the play commands. Continue appears only when
		// the int in settings record 9 is above zero.
		if (this.game.getState() == 2) {
			final Settings records = AppHolder.getRecords();
			final boolean gamePresent = records.readInt(9) > 0;
			if (gamePresent) {
				addCommand(Commands.continueCommand);
			} else {
				removeCommand(Commands.continueCommand);
			}
			addCommand(Commands.newGameCommand);
			addCommand(Commands.chooseTowerCommand);
			if ((this.toolFlags & 1) != 0) {
				addCommand(Commands.difficultyCommand);
			} else {
				removeCommand(Commands.difficultyCommand);
			}
			// Super Bowl needs a known SMS price and flag bit 2.
			final boolean priceKnown = records.readString(Settings.smsPrice).length() != 0;
			if ((this.toolFlags & 2) != 0 && priceKnown) {
				addCommand(Commands.superBowlCommand);
			} else {
				removeCommand(Commands.superBowlCommand);
			}
			addCommand(Commands.trainingCommand);
			if ((this.toolFlags & 4) != 0) {
				addCommand(Commands.rulesCommand);
			} else {
				removeCommand(Commands.rulesCommand);
			}
			addCommand(Commands.aboutCommand);
			addCommand(Commands.exitCommand);
			removeCommand(Commands.finishCommand);
			removeCommand(Commands.undoCommand);
			removeCommand(Commands.brickCommand);
		} else if (this.game.getState() == 0) {
			removeCommand(Commands.continueCommand);
			removeCommand(Commands.newGameCommand);
			removeCommand(Commands.chooseTowerCommand);
			removeCommand(Commands.difficultyCommand);
			removeCommand(Commands.superBowlCommand);
			removeCommand(Commands.trainingCommand);
			addCommand(Commands.rulesCommand);
			addCommand(Commands.aboutCommand);
			removeCommand(Commands.exitCommand);
			addCommand(Commands.finishCommand);
			addCommand(Commands.brickCommand);
			if (this.game.lastMove() == 0) {
				removeCommand(Commands.undoCommand);
			} else {
				addCommand(Commands.undoCommand);
			}
		} else if (this.game.getState() == 1) {
			// State 1 removes only brick and undo; the rest of the menu stays as it was.
			removeCommand(Commands.brickCommand);
			removeCommand(Commands.undoCommand);
		}
	}

	/**
	 * Aligns game board.
	 */
	private void centerBoard() {
		// Columns are width / columns pixels wide, and the leftover pixels are split on both
		// sides. For example, width 176 and 12 columns give 14-pixel columns using 168 pixels, so
		// offsetX is 4. A column count of zero would divide by zero.
		final int columns = this.game.getColumns();
		final int width = this.getWidth();
		final int usedWidth = (width / columns) * columns;
		this.offsetX = (width - usedWidth) / 2;
	}

	protected final void keyPressed(final int key) {
		boolean handled = false;
		switch (key) {
			// Number keys 1 to 8 always map to columns 0 to 7, whatever the column count.
			case Canvas.KEY_NUM1:
				handled = true;
				this.game.selectColumn(0);
				break;
			case Canvas.KEY_NUM2:
				handled = true;
				this.game.selectColumn(1);
				break;
			case Canvas.KEY_NUM3:
				handled = true;
				this.game.selectColumn(2);
				break;
			case Canvas.KEY_NUM4:
				handled = true;
				this.game.selectColumn(3);
				break;
			case Canvas.KEY_NUM5:
				handled = true;
				this.game.selectColumn(4);
				break;
			case Canvas.KEY_NUM6:
				handled = true;
				this.game.selectColumn(5);
				break;
			case Canvas.KEY_NUM7:
				handled = true;
				this.game.selectColumn(6);
				break;
			case Canvas.KEY_NUM8:
				handled = true;
				this.game.selectColumn(7);
				break;
		}
		// Keys 9 and star map to columns only with more than 8 columns, and 0 and pound only with
		// more than 10, as the board labels its columns 1-9, *, 0, #.
		if (!handled && this.game.getColumns() > 8) {
			switch (key) {
				case Canvas.KEY_NUM9:
					handled = true;
					this.game.selectColumn(8);
					break;
				case Canvas.KEY_STAR:
					handled = true;
					this.game.selectColumn(9);
					break;
			}
		}
		if (!handled && this.game.getColumns() > 10) {
			switch (key) {
				case Canvas.KEY_NUM0:
					handled = true;
					this.game.selectColumn(10);
					break;
				case Canvas.KEY_POUND:
					handled = true;
					this.game.selectColumn(11);
					break;
			}
		}
		if (!handled) {
			// Keys that picked no column fall back to game actions. LEFT and RIGHT move the cursor
			// by one; FIRE, UP and DOWN call selectColumn(-1).
			switch (getGameAction(key)) {
				case Canvas.LEFT:
					this.game.moveCursor(-1);
					break;
				case Canvas.RIGHT:
					this.game.moveCursor(1);
					break;
				case Canvas.FIRE:
				case Canvas.UP:
				case Canvas.DOWN:
					this.game.selectColumn(-1);
					break;
			}
		}
		// Every key, handled or not, ends in a refresh so the commands and the picture follow the
		// model.
		this.commandAction(Commands.refreshCommand, this);
	}

	protected final void keyRepeated(final int key) {
		// A held key repeats the press, so the cursor keeps moving.
		this.keyPressed(key);
	}

	protected final void keyReleased(final int key) {
		super.keyReleased(key);
		// Solve checks run on key and pointer release, not on press.
		this.checkSolved();
	}

	protected final void pointerDragged(final int x, final int y) {
	}

	protected final void pointerPressed(final int x, final int y) {
		super.pointerPressed(x, y);
		// Example: width 176, 12 columns and offsetX 4 give 14-pixel columns. x 100 gives 96 / 14
		// = 6, while x 175 gives 12 and is clamped to 11.
		final int c = this.game.getColumns();
		// The board is drawn offsetX to the right; clamping keeps margin taps in range.
		int column = (x - this.offsetX) / (this.getWidth() / c);
		if (column < 0) {
			column = 0;
		}
		if (column > c - 1) {
			column = c - 1;
		}
		this.game.selectColumn(column);
		this.commandAction(Commands.refreshCommand, this);
	}

	protected final void pointerReleased(final int x, final int y) {
		super.pointerReleased(x, y);
		this.checkSolved();
	}

	/**
	 * Dispatches the solved command once when the tower is built.
	 */
	private void checkSolved() {
		// The solved command is sent once when state 1 begins and re-armed only after state 0
		// returns.
		if (this.game.getState() == 1) {
			if (!this.solvedReported) {
				this.dispatchCommand(Commands.solvedCommand);
			}
			this.solvedReported = true;
		} else if (this.game.getState() == 0) {
			this.solvedReported = false;
		}
	}
}
