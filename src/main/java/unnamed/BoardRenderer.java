/*
 * Draws a puzzle board of columns and twelve rows onto a MIDP Graphics. init stores the board and
 * canvas and calls updateLayout, which reads the canvas size, column count, score and difficulty
 * and derives a width and left inset for each piece type from the cell width. paint calls
 * updateLayout again on every frame. It then fills the background, and in state 0 draws column
 * stripes and a counter header. Next it draws each occupied cell as an edged bar with a symbol,
 * overlays the held piece above the cursor column while selecting, and shows two text lines in
 * state 2. Digits and glyphs are built from filled rectangles by two symbol routines, one used
 * when cells are under 14 pixels high and one for taller cells.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BoardRenderer {
	private TowerPuzzle board;
	private GameCanvas  hostCanvas;
	/**
	 * Shown as the smaller text line when the board state is 2, until setVersionText replaces it.
	 */
	private String versionText = "Version is not specified";
	
	private boolean ready = false;
	
	private int width, height; 
	private int columns;
	/**
	 * Left inset of a piece inside its cell, indexed by piece type; paint only indexes 0..6, since
	 * the type is taken modulo pieceTypes.
	 */
	private int[] pieceOffsets = {6, 5, 4, 3, 2, 1, 0, 0};
	/**
	 * Piece width per type, rewritten by updateLayout from the current cell width.
	 */
	private int[] pieceWidths = {0, 0, 0, 0, 0, 0, 0, 0};
	private int score;
	private int level;
	/**
	 * A cell value encodes both type and colour: cell - 1 = colour * 7 + type. For example, cell
	 * 10 gives type 9 % 7 = 2 and colour 9 / 7 = 1.
	 */
	private int pieceTypes = 7;
	
	/**
	 * Must run before paint or updateLayout, because both dereference board and hostCanvas.
	 */
	protected final void init(TowerPuzzle mb, GameCanvas gc) {
		board  = mb;
		hostCanvas = gc;
		updateLayout();
	}
	
	public final void setVersionText(String ver) {
		versionText = ver;
	}
	
	public final void updateLayout() {
		height = hostCanvas.getHeight();
		width  = hostCanvas.getWidth();
		columns = board.getColumns();
		score  = board.getHeader().score;
		level  = board.getHeader().difficulty;
		// Capped so the two-digit level readout in paint (level / 10 % 10 and level % 10) shows
		// the whole value.
		if(level > 99) {
			level = 99;
		}
		
		// A column count of zero makes this division throw ArithmeticException.
		int	  cellWidth   = width / columns;
		
		// Default table: width is cellWidth - 12 + 2 * type and inset is 6 - type, so 2 * inset +
		// width equals cellWidth and every piece is centred. For example, cellWidth 30 gives type
		// 0 a width of 18 at inset 6, and type 6 a width of 30 at inset 0.
		pieceWidths[0] = cellWidth - 12;
		pieceWidths[1] = cellWidth - 10;
		pieceWidths[2] = cellWidth - 8;
		pieceWidths[3] = cellWidth - 6;
		pieceWidths[4] = cellWidth - 4;
		pieceWidths[5] = cellWidth - 2;
		pieceWidths[6] = cellWidth;
		for(int type = 0; type < 7; type++) {
			pieceOffsets[type] = 6 - type;
		}
		
		// Narrow cells halve the steps. For example, cellWidth 10 gives type 0 a width of 4 at
		// inset 3, and type 6 a width of 10 at inset 0.
		if(cellWidth < 13) {
			pieceOffsets[0] = 3;
			pieceOffsets[1] = 2;
			pieceOffsets[2] = 2;
			pieceOffsets[3] = 1;
			pieceOffsets[4] = 1;
			pieceOffsets[5] = 0;
			pieceOffsets[6] = 0;
			
			pieceWidths[0] = cellWidth - 6;
			pieceWidths[1] = cellWidth - 5;
			pieceWidths[2] = cellWidth - 4;
			pieceWidths[3] = cellWidth - 3;
			pieceWidths[4] = cellWidth - 2;
			pieceWidths[5] = cellWidth - 1;
			pieceWidths[6] = cellWidth;
		}
		
		// Widths 13..17 override the default with their own table; 18 and above keep the default.
		// For example, cellWidth 15 gives type 0 a width of 5 at inset 5.
		if(cellWidth > 12 && cellWidth < 18) {
			pieceOffsets[0] = 5;
			pieceOffsets[1] = 4;
			pieceOffsets[2] = 3;
			pieceOffsets[3] = 2;
			pieceOffsets[4] = 1;
			pieceOffsets[5] = 1;
			pieceOffsets[6] = 0;
			
			pieceWidths[0] = cellWidth - 10;
			pieceWidths[1] = cellWidth - 8;
			pieceWidths[2] = cellWidth - 6;
			pieceWidths[3] = cellWidth - 4;
			pieceWidths[4] = cellWidth - 3;
			pieceWidths[5] = cellWidth - 2;
			pieceWidths[6] = cellWidth;
		}
	}
	
	/**
	 * Recomputing the layout here picks up canvas resizes and score or difficulty changes before
	 * anything is drawn.
	 */
	public final void paint(Graphics g) {
		updateLayout();
		final int h = height;
		final int w = width;
		
		// The three palettes share one index, the colour part (cell - 1) / 7, so cell values up to
		// 70 stay within the ten entries.
		final int[] colorsFill = {
				0x3399, 0x6600, 0xd00000, 0xc60095,
				0x9696, 0x966400, 0xb6dbde, 0xf88000,
				0xe7f3a2, 0x663300};
		
		final int[] colorsBorder = {
				0x2053b9, 0x208620, 0xf02020, 0xe620b5,
				0x20b6b6, 0xb68420, 0xd6fbfe, 0xffaa20,
				0xffffC2, 0x865320};
		
		final int[] colorsShadow = {
				0x1369, 0x3600, 0xa00000, 0x960065,
				0x6666, 0x663400, 0x86abae, 0xc85000,
				0xb7c372, 0x361300};
		
		g.setColor(0xaaaa44);
		g.fillRect(0, 0, w, h);
		
		final int columnCount = columns;
		// Row height is a twelfth of the canvas, capped at 16. For example, h 320 gives 26, capped
		// to 16; h 160 gives 13, which selects the small glyphs.
		int cellHeight  = h / 12;
		int cellWidth   = w / columnCount;
		// Right edge of the last full column, used to right-align counters. For example, w 176
		// with 7 columns gives cellWidth 25 and boardRight 175.
		int boardRight  = columnCount * cellWidth;
		int cellWidthHalf  = cellWidth / 2;
		if(cellHeight > 16) {
			cellHeight = 16;
		}
		// Half the row height rounded up, used to centre symbols vertically. For example,
		// cellHeight 13 gives 7.
		int pieceHeight = cellHeight;
		pieceHeight += 1;
		pieceHeight /= 2;
		
		if(board.getState() == 0) {
			//  draw columns
			for(int column = 0; column < columnCount; column++) {
				
				// The cursor column gets a distinct stripe colour; separators are 1 pixel wide and
				// skipped left of column 0.
				if(column == board.getCursor()) {
					g.setColor(0xbaba54);
				} else {
					g.setColor(0xaaaa44);
				}
				
				g.fillRect(1 + column * cellWidth, 0, cellWidth, h);
				g.setColor(0x888822);
				if(column > 0) {
					g.fillRect(column * cellWidth, 0, 1, h);
				}
				
				// Every glyph choice in paint follows this same rule: small glyphs below a row
				// height of 14, large glyphs otherwise. The column number (column + 1) is centred
				// in its column at y 10.
				if(cellHeight < 14) {
					drawSmallSymbol(g, column + 1, cellWidthHalf + column * cellWidth,
						10, 0x225522, 0xaaaa44);
				} else {
					drawLargeSymbol(g, column + 1, cellWidthHalf + column * cellWidth,
						10, 0x225522, 0xaaaa44);
				}
						
			}
		}
		
		final int moves = board.getMoveCount();
		final int toGo  = board.getRemaining();
		
		if(board.getState() == 0) {
			if(cellHeight < 14) {
				// Six score digits are drawn most significant first at y 24. For example, score
				// 1234 shows 001234; higher digits beyond six places are not shown.
				drawSmallSymbol(g, this.score / 100000 % 10, 3,  24, 0x225522, 0xaaaa44);
				drawSmallSymbol(g, this.score / 10000 % 10, 10, 24, 0x225522, 0xaaaa44);
				drawSmallSymbol(g, this.score / 1000 % 10, 17,  24, 0x225522, 0xaaaa44);
				drawSmallSymbol(g, this.score /  100 % 10, 24,  24, 0x225522, 0xaaaa44);
				drawSmallSymbol(g, this.score /   10 % 10, 31,   24, 0x225522, 0xaaaa44);
				drawSmallSymbol(g, this.score /    1 % 10, 38,   24, 0x225522, 0xaaaa44);
			} else {
				// The large layout puts glyph 12 before the digits and shifts each digit 8 pixels
				// apart instead of 7.
				drawLargeSymbol(g, 12, 2,  24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, this.score / 100000 % 10, 10, 24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, this.score / 10000 % 10, 18, 24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, this.score / 1000 % 10, 26,  24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, this.score /  100 % 10, 34,  24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, this.score /   10 % 10, 42,   24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, this.score /    1 % 10, 50,   24, 0x225522, 0xaaaa44);
			}
			// The level is shown only above 20, preceded by glyph 14.
			if(level > 20) { 
				if(cellHeight < 14) {
					drawSmallSymbol(g, 14, 44, 24, 0x225522, 0xaaaa44);
					drawSmallSymbol(g, level / 10 % 10, 51, 24, 0x225522, 0xaaaa44);
					drawSmallSymbol(g, level %  10, 58, 24, 0x225522, 0xaaaa44);
				} else {
					drawLargeSymbol(g, 14, 60, 24, 0x225522, 0xaaaa44);
					drawLargeSymbol(g, level / 10 % 10, 74, 24, 0x225522, 0xaaaa44);
					drawLargeSymbol(g, level %  10, 82, 24, 0x225522, 0xaaaa44);
				}
			}
			
			if(board.getState() == 0) {
				if(cellHeight < 14) {
					// The move count is three digits plus glyph 14, placed left of the remaining
					// count and measured back from boardRight.
					drawSmallSymbol(g, moves / 100 % 10, boardRight - 44, 24, 0x225522, 0xaaaa44);
					drawSmallSymbol(g, moves / 10  % 10, boardRight - 37, 24, 0x225522, 0xaaaa44);
					drawSmallSymbol(g, moves       % 10, boardRight - 30, 24, 0x225522, 0xaaaa44);
					drawSmallSymbol(g, 14,        boardRight - 24, 24, 0x225522, 0xaaaa44);
				} else {
					drawLargeSymbol(g, moves / 100 % 10, boardRight - 52, 24, 0x225522, 0xaaaa44);
					drawLargeSymbol(g, moves / 10  % 10, boardRight - 44, 24, 0x225522, 0xaaaa44);
					drawLargeSymbol(g, moves       % 10, boardRight - 36, 24, 0x225522, 0xaaaa44);
					drawLargeSymbol(g, 14,        	boardRight - 28, 24, 0x225522, 0xaaaa44);
				}
			}
			if(cellHeight < 14) {
				// The remaining count is three digits ending 4 pixels before boardRight; values of
				// 1000 or more show only their last three digits.
				drawSmallSymbol(g, toGo / 100 % 10, boardRight - 18, 24, 0x225522, 0xaaaa44);
				drawSmallSymbol(g, toGo / 10  % 10, boardRight - 11, 24, 0x225522, 0xaaaa44);
				drawSmallSymbol(g, toGo       % 10, boardRight - 4,  24, 0x225522, 0xaaaa44);
			} else {
				drawLargeSymbol(g, toGo / 100 % 10, boardRight - 20, 24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, toGo / 10  % 10, boardRight - 12, 24, 0x225522, 0xaaaa44);
				drawLargeSymbol(g, toGo       % 10, boardRight - 4,  24, 0x225522, 0xaaaa44);
			}
			
		}
		
		// Rows run bottom-up: row r occupies y from h - (r + 1) * cellHeight to h - r *
		// cellHeight. For example, h 208 and cellHeight 16 put row 0 at y 192.
		for(int column = 0; column < columnCount; column++) {
			for(int row  = 0; row < 12; row++) {
				int cell = board.getCell(column, row);
				// A cell value of 0 means empty and draws nothing.
				if(cell > 0) {
					int pieceType  = (cell - 1) % pieceTypes;
					int pieceLeft  = pieceOffsets[pieceType];
					int pieceWidth = pieceWidths [pieceType];
					int pieceColor = (cell - 1) / pieceTypes;
					
					g.setColor(colorsFill[pieceColor]);
					g.fillRect(0 + column * cellWidth + pieceLeft,
							h - row * cellHeight - cellHeight, pieceWidth, cellHeight);
					
					// The left edge uses the border colour and the right edge the shadow colour.
					g.setColor(colorsBorder[pieceColor]);
					g.fillRect(0 + column * cellWidth + pieceLeft,
							h - row * cellHeight - cellHeight, 1, cellHeight);
					
					g.setColor(colorsShadow[pieceColor]);
					g.fillRect(0 + column * cellWidth + pieceLeft + pieceWidth - 1,
							h - row * cellHeight - cellHeight, 1, cellHeight);
					
					// A 1-pixel line along the cell's top is drawn only when isLinkedDown returns
					// 0, and one along its bottom only when isLinkedUp returns 0. Pieces reported
					// as linked therefore join across rows without a line between them.
					if(board.isLinkedDown(column, row) == 0) {
						g.setColor(colorsBorder[pieceColor]);
						g.fillRect(0 + column * cellWidth + pieceLeft,
								h - row * cellHeight - cellHeight, pieceWidth, 1);
					}
					
					if(board.isLinkedUp(column, row) == 0) {
						g.setColor(colorsShadow[pieceColor]);
						g.fillRect(0 + column * cellWidth + pieceLeft,
								h - row * cellHeight - 1, pieceWidth, 1);
					}
					
					int cellTop    = h - row * cellHeight;
					
					int pieceXHalf = 0 + column * cellWidth + cellWidthHalf;
					int pieceYHalf = cellTop - pieceHeight;
					
					// Symbol ink is one of two values chosen by colour index: the first for
					// indexes 2..8, the second for 0, 1 and 9.
					int multiplier = (pieceColor > 1 && pieceColor < 9) ? 0x101010 : 0xdddddd;
					// Type 0 has no symbol; types 1..6 draw the digit glyph equal to their type.
					if(pieceType > 0) {
						if(cellHeight < 14) {
							drawSmallSymbol(g, pieceType, pieceXHalf, pieceYHalf,
									multiplier, colorsFill[pieceColor]);
						} else {
							drawLargeSymbol(g, pieceType, pieceXHalf, pieceYHalf,
									multiplier, colorsFill[pieceColor]);
						}
					}
				}
			}
		}
		// The held piece is drawn with all four edges, about 14 rows above the bottom, clamped so
		// its base is not above y 14. For example, h 208 with cellHeight 16 gives -12, clamped to
		// 14; h 320 gives 100.
		if(board.isSelecting()) {
			int cell = board.getSelectedPiece();
			int cursor = board.getCursor();
			
			// getSelectedPiece must be positive here. A value of 0 gives type -1 in Java remainder
			// arithmetic and an out-of-range array index.
			int pieceType = (cell - 1) % pieceTypes;
			int pieceLeft    = pieceOffsets[pieceType];
			int pieceWidth   = pieceWidths [pieceType];
			int pieceColor   = (cell - 1) / pieceTypes;
			int cellTop = h + 4 - (cellHeight * 14);
			if(cellTop < 14) {
				cellTop = 14;
			}
			
			int pieceXHalf = 0 + cursor * cellWidth + cellWidthHalf;
			int pieceYHalf = cellTop - pieceHeight;
			
			int multiplier = (pieceColor > 1 && pieceColor < 9) ? 0x101010 : 0xdddddd;
			
			g.setColor(colorsFill[pieceColor]);
			g.fillRect(0 + cursor * cellWidth + pieceLeft,
					cellTop - cellHeight, pieceWidth, cellHeight);
			
			g.setColor(colorsBorder[pieceColor]);
			g.fillRect(0 + cursor * cellWidth + pieceLeft,
					cellTop - cellHeight, 1, cellHeight);
			g.fillRect(0 + cursor * cellWidth + pieceLeft,
					cellTop - cellHeight, pieceWidth, 1);
			
			g.setColor(colorsShadow[pieceColor]);
			g.fillRect(0 + cursor * cellWidth + pieceLeft + pieceWidth - 1,
					cellTop - cellHeight, 1, cellHeight);
			g.fillRect(0 + cursor * cellWidth + pieceLeft,
					cellTop - 1, pieceWidth, 1);
			
			if(pieceType > 0) {
				if(cellHeight < 14) {
					drawSmallSymbol(g, pieceType, pieceXHalf, pieceYHalf,
							multiplier, colorsFill[pieceColor]);
				} else {
					drawLargeSymbol(g, pieceType, pieceXHalf, pieceYHalf,
							multiplier, colorsFill[pieceColor]);
				}
			}
		}
		
		//  draw advertisment if so.
		if(board.getState() == 2) {
			//draw site address
			//draw version info
			g.setFont(Font.getFont(0, 0, Font.SIZE_LARGE));
			// In state 2, two lines are centred and bottom-anchored at y 35 and y 55, first in a
			// large font and then in a small one, both in shadow palette entry 5.
			g.setColor(colorsShadow[5]);
			g.drawString("www.puzzle-game.example", w/2, 35, Graphics.BOTTOM | Graphics.HCENTER);
			
			g.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
			
			g.drawString(versionText, w/2, 55, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	
	/**
	 * Most glyphs fill a 6x5 block around (x, y) in the ink colour, then punch holes in the
	 * background colour. The background must match what lies underneath for the shape to read.
	 * Digits 0..9 map to their shapes and 11 repeats 0; 1, 10 and 14 are solid shapes; 12 is
	 * carved into four blocks. Any other number draws nothing but still leaves the ink colour set.
	 */
	private static void drawSmallSymbol(Graphics g, int symbolNumber, int x, int y, int multiplier, int background) {
		g.setColor(multiplier);
		switch (symbolNumber) {
			case  0:
			case  11:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 1, y - 1, 2, 3);
			break;
			case  1:
				g.fillRect(x - 1, y - 2, 2, 5);
			break;
			case  2:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 3, y - 1, 4, 1);
				g.fillRect(x - 1, y + 1, 4, 1);
			break;
			case  3:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 3, y - 1, 4, 1);
				g.fillRect(x - 3, y + 1, 4, 1);
			break;
			case  4:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 1, y - 2, 2, 2);
				g.fillRect(x - 3, y + 1, 4, 2);
			break;
			case  5:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 1, y - 1, 4, 1);
				g.fillRect(x - 3, y + 1, 4, 1);
			break;
			case  6:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 1, y - 1, 4, 1);
				g.fillRect(x - 1, y + 1, 2, 1);
			break;
			case  7:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 3, y - 1, 4, 4);
			break;
			case  8:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 1, y - 1, 2, 1);
				g.fillRect(x - 1, y + 1, 2, 1);
			break;
			case  9:
				g.fillRect(x - 3, y - 2, 6, 5);
				g.setColor(background);
				g.fillRect(x - 1, y - 1, 2, 1);
				g.fillRect(x - 3, y + 1, 4, 1);
			break;
			case 10:
				g.fillRect(x - 2, y - 2, 4, 1);
				g.fillRect(x - 2, y + 1, 4, 1);
				g.fillRect(x - 3, y - 1, 6, 2);
			break;
			case 12:
				g.fillRect(x - 4, y - 2, 7, 4);
				g.setColor(background);
				g.fillRect(x - 1, y - 2, 1, 4);
				g.fillRect(x - 4, y - 1, 7, 1);
			break;
			case 14:
				g.fillRect(x - 2, y -  1, 4, 2);
			break;
		}	
	}
	
	/**
	 * Same glyph set as drawSmallSymbol, but on a 6x10 block with holes scaled to match. Glyph 14
	 * becomes a 4x4 square.
	 */
	private static void drawLargeSymbol(Graphics g, int symbolNumber, int x, int y, int multiplier, int background) {
		g.setColor(multiplier);
		switch (symbolNumber) {
			case  0:
			case  11:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 1, y - 3, 2, 6);
			break;
			case  1:
				g.fillRect(x - 1, y - 5, 2, 10);
			break;
			case  2:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 3, y - 3, 4, 2);
				g.fillRect(x - 1, y + 1, 4, 2);
			break;
			case  3:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 3, y - 3, 4, 2);
				g.fillRect(x - 3, y + 1, 4, 2);
			break;
			case  4:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 1, y - 5, 2, 4);
				g.fillRect(x - 3, y + 1, 4, 4);
			break;
			case  5:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 1, y - 3, 4, 2);
				g.fillRect(x - 3, y + 1, 4, 2);
			break;
			case  6:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 1, y - 3, 4, 2);
				g.fillRect(x - 1, y + 1, 2, 2);
			break;
			case  7:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 3, y - 3, 4, 8);
			break;
			case  8:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 1, y - 3, 2, 2);
				g.fillRect(x - 1, y + 1, 2, 2);
			break;
			case  9:
				g.fillRect(x - 3, y - 5, 6, 10);
				g.setColor(background);
				g.fillRect(x - 1, y - 3, 2, 2);
				g.fillRect(x - 3, y + 1, 4, 2);
			break;
			case 10:
				g.fillRect(x - 2, y - 4, 4, 2);
				g.fillRect(x - 2, y + 3, 4, 2);
				g.fillRect(x - 3, y - 1, 6, 3);
			break;
			case 12:
				g.fillRect(x - 4, y - 4, 7, 7);
				g.setColor(background);
				g.fillRect(x - 1, y - 4, 1, 7);
				g.fillRect(x - 4, y - 1, 7, 1);
			break;
			case 14:
				g.fillRect(x - 2, y -  2, 4, 4);
			break;
		}	
	}
}
