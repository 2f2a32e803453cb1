/*
 * Runs a stacking puzzle on columns stored row-major in board.cells, with row 0 at the bottom; a
 * nonzero byte v is a piece of color (v-1)/pieceLevels and level (v-1)%pieceLevels. A game starts
 * from newGame, restore or load. Each move takes two selectColumn calls: the first lifts the top
 * run of a column and the second drops it, and recordMove packs the move into board.marks.
 * countBreaks scores the position after every change, while dispose and load save and replay the
 * game through Settings records 9 to 12 using encodeState and restoreState.
 */
package unnamed;

public final class TowerPuzzle extends ResourceHolder
{


    /**
     * Set to countBreaks() plus moveCount after each move, undo and load; after restore or newGame
     * mode 1 it is the break count alone, since moveCount is then 0.
     */
    private int remaining;

    /**
     * Moves made so far, and also the next free index in board.marks, so recordMove must run
     * before this is incremented.
     */
    private int moveCount;
    /**
     * Levels per color: values 1 to 7 are color 0 with levels 0 to 6, and values 8 to 14 are color
     * 1.
     */
    private int pieceLevels = 7;
    /**
     * setDifficulty replaces this with columns minus 2 before newGame reads it.
     */
    private int towerCount = 10;

    /**
     * Nonzero while a run has been lifted off selectedColumn; the run is then held only in
     * selectedPiece and stackSize, not in board.cells.
     */
    private int selecting;
    /**
     * Value of the lowest piece of the lifted run, which has the highest level; the pieces above
     * it hold the next lower values.
     */
    private int selectedPiece;
    private int selectedColumn;
    private int stackSize;

    /**
     * Column used by selectColumn when it is passed a negative column; moveCursor keeps it within
     * 0..columns-1.
     */
    private int cursor;

    /**
     * 0 while playing, 1 once countBreaks finds no breaks, 2 after newGame mode 0; selectColumn
     * and undo act only in state 0, and dispose saves only then.
     */
    private int state;

    private PuzzleState board = null;

    /**
     * Board width set by setDifficulty (8, 10 or 12), and the row stride of board.cells.
     */
    private int columns;
    /**
     * Row count; 12 rows times at most 12 columns gives the 144 cells cleared in encodeState and
     * restoreState.
     */
    private int maxHeight;

    private GameCanvas display = null;


    /**
     * maxHeight is set first because newGame(0, ...) fills the board; mode 0 lays out solved
     * towers and sets state 2.
     */
    public TowerPuzzle (int difficulty)
    {
        maxHeight = 12;
        newGame (0, difficulty);
    }


    /**
     * A null display detaches the view; otherwise the renderer is set and layoutCommand is sent
     * with a null displayable so the view lays itself out again.
     */
    public final void setDisplay (GameCanvas display, BoardRenderer renderer)
    {
        this.display = display;
        if (this.display != null)
        {
            this.display.setRenderer (renderer);
            this.display.commandAction (Commands.layoutCommand,null);
        }
    }

    public final GameCanvas getDisplay ()
    {
        return display;
    }

    /**
     * Clears the saved move count, then sets the column count from the stored difficulty before
     * copying, since columns decides how cells are indexed. Play restarts with no moves, so
     * remaining is the break count alone, and countBreaks may set state 1 at once.
     */
    public final void restore (PuzzleData data)
    {
        forgetGame ();
        setDifficulty (data.info.difficulty);

        if (board == null)
            board = new PuzzleState (data);
        else
            board.copyFrom (data);

        moveCount = 0;
        state = 0;
        remaining = countBreaks ();

        if (display != null)
            display.commandAction (Commands.layoutCommand,null);
    }

    /**
     * Mode 0 fills columns 1 to towerCount with solved towers and leaves the two outer columns
     * empty. Mode 1 fills cells row by row with values 1 upward and starts play. Any other mode
     * throws, but only after the saved move count and the board have been reset.
     */
    public final void newGame (int mode, int difficulty)
    {
        if (mode != 0)
            forgetGame ();

        setDifficulty (difficulty);

        if (board == null)
            board = new PuzzleState ();
        else
            board.reset ();
        board.info.difficulty = (byte) difficulty;

        if (mode == 0)
        {
            int i, j, v;
            state = 2;
            remaining = 0;
            moveCount = 0;
            for (i = 0; i < towerCount; i++)
                for (j = 0; j < pieceLevels; j++)
                {
                    // Tower i goes in column i+1, with row j holding level pieceLevels-1-j of
                    // color i; for example, i=0 gives values 7,6,...,1 from the bottom up.
                    v = i * pieceLevels + pieceLevels - j;
                    board.cells[j * columns + i + 1] = (byte) v;
                    // backup keeps the starting layout that encodeState and restoreState replay
                    // from.
                    board.backup[j * columns + i + 1] = (byte) v;
                }
        }
        else if (mode == 1)
        {
            board.info.puzzleId = 0;
            board.info.difficulty = (byte) difficulty;
            state = 0;
            for (int i = 0; i < pieceLevels * towerCount; i++)
            {
                // Row-major fill: with 8 columns, the 42 pieces fill rows 0 to 4 and the first two
                // cells of row 5.
                board.cells[i] = (byte) (i + 1);
                board.backup[i] = (byte) (i + 1);
            }
            moveCount = 0;
            remaining = countBreaks ();
        }
        else
            throw new RuntimeException("Invalid new puzzle mode");

        if (display != null)
            display.commandAction (Commands.layoutCommand,null);
    }

    /**
     * Reads the header from record 10, the starting layout from 11, the encoded moves from 12 and
     * the move count from 9. setDifficulty must follow the header load, because the column count
     * decides how restoreState decodes codes and indexes cells.
     */
    public final void load ()
    {
        Settings settings = AppHolder.getRecords ();

        if (board == null)
            board = new PuzzleState ();
        else
            board.reset ();

        board.info.load (settings.readRecord(10),0);

        settings.readRecordInto (11, board.backup, 0);

        // dispose stored the moves as the bytes of a String, one char per move.
        byte [] bs = settings.readRecord (12);
        String moves = new String (bs);

        int mc = settings.readInt (9);
        setDifficulty (board.info.difficulty);
        this.state = 0;

        // restoreState may stop early on a code it cannot apply, leaving moveCount at the number
        // of moves actually replayed.
        restoreState (moves.toCharArray (), mc);

        // state is reset here, and countBreaks may then set it to 1 if the replayed position has
        // no breaks.
        this.state = 0;
        this.remaining = countBreaks () + moveCount;

        if (display != null)
            display.commandAction (Commands.layoutCommand,null);

        // With record 9 zeroed, a later load replays no moves unless dispose has saved again.
        forgetGame ();
    }

    /**
     * Writes 0 to the saved move count in record 9; the other records remain, but load then
     * replays none of the stored moves.
     */
    private static void forgetGame ()
    {
        Settings settings;

        settings = AppHolder.getRecords ();
        settings.writeInt(9,0);
    }

    /**
     * Difficulty 0, 1 and 2 give 8, 10 and 12 columns and 6, 8 and 10 towers; any other value
     * throws before a field changes. The selection fields are cleared as well.
     */
    private void setDifficulty (int difficulty)
    {
        int columns;
        switch (difficulty)
        {
            case 0:
                columns = 8;
                break;
            case 1:
                columns = 10;
                break;
            case 2:
                columns = 12;
                break;
            default:
                throw new RuntimeException("Invalid difficulty");
        }

        this.columns = columns;
        towerCount = columns - 2;
        selecting = 0;
        selectedPiece = 0;
        selectedColumn = 0;
        stackSize = 0;
    }

    /**
     * Saves only a game in state 0: the move count to record 9, the 10-byte header to 10, the
     * starting layout to 11 and the encoded moves to 12. encodeState runs last because it rewrites
     * board.cells.
     */
    public final void dispose ()
    {
        super.dispose ();

        Settings settings = AppHolder.getRecords ();

        if (state == 0)
        {
            settings.writeInt (9, moveCount);
            PuzzleInfo info = board.info;

            byte [] bs = new byte [10];
            info.save (bs, 0);
            settings.writeRecord (10, bs);

            settings.writeRecord (11, board.backup);

            settings.writeRecord (12, new String (encodeState ()).getBytes ());
        }
    }


    public final int getColumns ()
    {
        return columns;
    }

    public final boolean isSelecting ()
    {
        if (selecting != 0)
            return true;
        else
            return false;
    }

    /**
     * The first call on a non-empty column lifts its top run, and the next call drops it; a
     * negative column means the cursor column. A first call on an empty column does nothing.
     */
    public final void selectColumn (int column)
    {
        int    cr;
        int      cl;
        int      rr;
        int      rl;

        if (state != 0)
            return;

        if (column < 0)
            column = cursor;

        int height;

        if (selecting > 0)
        {
            // A drop is legal onto an empty column, or onto a top piece of the same color whose
            // level is higher than the run's lowest level. For example, a run whose lowest value
            // is 5 (color 0, level 4) fits on top values 6 or 7, but not on 4 or 12.
            boolean move = (height = getStackHeight (column)) > 0;
            if (move)
            {
                byte cell;

                cell = board.cells[(height - 1) * columns + column];

                cl = (cell - 1) % pieceLevels;
                cr = (cell - 1) / pieceLevels;
                rl = (selectedPiece - 1) % pieceLevels;
                rr = (selectedPiece - 1) / pieceLevels;

                move = (rr == cr) && (rl < cl);

            }
            else
                move = true;

            // Dropping onto the source column counts as no move.
            if (column == selectedColumn)
            {
                move = false;
            }

            selecting = 0;
            int value;

            if (!move)
            {
                // put the lifted run back on its own column
                cursor = selectedColumn;

                // The run is written upward from its lowest piece with falling values, starting at
                // the source column's height after the lift, which rebuilds the column as it was.
                value = selectedPiece;
                height = getStackHeight (cursor);

                for (int i = 0; i < stackSize; i++)
                {
                    board.cells[(height + i) * columns + cursor] = (byte)value;
                    value--;
                }
            }
            else
            {
                // A real move writes the run onto the destination the same way, and recordMove
                // stores it at index moveCount before the count grows.
                cursor = column;

                value = selectedPiece;
                for (int i = 0; i < stackSize; i++)
                {
                    board.cells[(height + i) * columns + column] = (byte)value;
                    value--;
                }


                recordMove (column, selectedColumn, stackSize);
                moveCount++;
                remaining = countBreaks () + moveCount;
            }
        }
        else if ((height = getStackHeight (column)) > 0)
        {
            int i, cnt;
            byte cur, b;
            int currentLevel = 0;
            int nextLevel = 0;
            int currentColor = 0;
            int nextColor = 0;

            selecting = 1;
            selectedColumn = column;
            cursor = column;
            // Walks down from the top piece while the piece below has the same color and a level
            // one higher, so cur ends on the run's lowest piece. For example, a column 7,6,5,3
            // from the bottom lifts only 3, while 7,6,5 lifts all three with selectedPiece 7.
            i = height;
            cnt = 0;
            cur = board.cells[(height - 1) * columns + column];
            while (i > 0)
            {
                cnt++;
                currentLevel = (cur - 1) % pieceLevels;
                currentColor = (cur - 1) / pieceLevels;

                i--;
                if (i > 0)
                {
                    b = board.cells[(i - 1) * columns + column];
                    nextLevel = (b - 1) % pieceLevels;
                    nextColor = (b - 1) / pieceLevels;
                    if ((nextColor == currentColor) && (nextLevel == currentLevel + 1))
                    {
                        cur = b;
                    }
                    else
                        i = 0;
                }
            }

            selectedPiece = cur;
            stackSize = cnt;


            // The lifted cells are zeroed, so the source column's height drops by cnt while the
            // run is held.
            for (i = 0; i < cnt; i++)
                board.cells[(height - cnt + i) * columns + selectedColumn] = 0;
        }
    }

    /**
     * Counts filled cells from row 0 upward, stopping at the first empty cell or at maxHeight;
     * countFilled gives the same count.
     */
    public final int getStackHeight (int column)
    {
        int h = 0;
        while ((h < maxHeight) && (getCell (column, h) > 0))
            h++;
        return (h);
    }

    public final int getSelectedPiece ()
    {
        return selectedPiece;
    }

    public final int getCursor ()
    {
        return cursor;
    }

    /**
     * Wraps at both ends: with 8 columns, cursor 7 plus 1 becomes 0, and 0 minus 1 becomes 7.
     */
    public final void moveCursor (int direction)
    {
        cursor = cursor + direction;
        if (cursor < 0)
            cursor = columns - 1;
        if (cursor > columns - 1)
            cursor = 0;
    }

    /**
     * Returns 1 when the piece below (x, y) has the same color and a level one higher, so that (x,
     * y) sits correctly on it; row 0 always gives 0.
     */
    public final int isLinkedUp (int x, int y)
    {
        int    cr;
        int     cl;
        int        rl;
        int        b;
        int cli;

        b = 0;
        byte first = board.cells[y * columns + x];
        if (y > 0)
        {
            cl = (first - 1) % pieceLevels;
            cr = (first - 1) / pieceLevels;
            int next = board.cells[(y - 1) * columns + x];
            cli = (next - 1) % pieceLevels;
            rl = (next - 1) / pieceLevels;

            if (rl == cr)
            {
                if (cli == cl + 1)
                    b = 1;
            }
        }
        return (b);
    }

    /**
     * Returns 1 when the cell above (x, y) is filled with the same color one level lower; the top
     * row always gives 0.
     */
    public final int isLinkedDown (int x, int y)
    {
        int cr;
        int cl;
        int rl;
        int b;
        int cli;

        b = 0;
        byte first = board.cells[y * columns + x];
        if (y < maxHeight - 1)
        {
            cl = (first - 1) % pieceLevels;
            cr = (first - 1) / pieceLevels;
            int next = board.cells[(y + 1) * columns + x];
            cli = (next - 1) % pieceLevels;
            rl = (next - 1) / pieceLevels;

            if ((next > 0) && (rl == cr))
            {
                if (cli + 1 == cl)
                    b = 1;
            }
        }
        return (b);
    }

    public final int getMoveCount ()
    {
        return moveCount;
    }


    /**
     * Replays the recorded moves from the starting layout in backup and turns each move into one
     * char holding its code plus 32; how the code is built depends on the column count.
     * board.cells is overwritten with the starting layout, and for 12 columns it ends on the
     * replayed final position.
     */
    public final char[] encodeState ()
    {
        int     h;
        int     sourceIndex;
        int     index;
        char[]  moves;
        int     x;
        int     y;
        int     rr;
        int     rl;
        int     cr;
        int     e;
        int     ix;
        int     cnt;
        byte    e1;
        int     e2;

        for (x = 0; x < 144; x++)
            board.cells[x] = 0;

        System.arraycopy(board.backup, 0, board.cells, 0, board.backup.length);

        moves = new char [moveCount];

        if (columns == 8)
        {

            for (int i = 0; i < moveCount; i++)
            {
                // marks hold the destination in bits 0-3 and the source in bits 4-7, so the code
                // is destination + source*8; for example, source 5 and destination 3 give 43 and
                // char 75.
                x = board.marks[i] & 0xF;
                h = (board.marks[i] >> 4) & 0xF;
                moves[i] = (char) (x + h * columns + 32);
            }
        }

        if (columns == 10)
        {
            int from; int to;

            for (int i = 0; i < moveCount; i++)
            {
                // Here from is the destination. Skipping the source column leaves 9 choices, so
                // the code is destination rank*10 + source; for example, source 2 and destination
                // 7 give rank 6 and code 62.
                from = board.marks [i] & 0xF;
                to = (board.marks [i] >> 4) & 0xF;
                if (from > to)
                    from--;

                moves [i] = (char) (from * columns + to + 32);
            }
        }

        if (columns == 12)
        {
            // the board is replayed so that each move can be coded by
            // the column indices that were possible at that moment
            int filledColumns;
            int  [] b = new int [12];
            int from, to;
            byte value;

            for (int i = 0; i < moveCount; i++)
            {
                // from is the destination and to is the source, as packed by recordMove.
                from = board.marks[i] % 16;
                to = (board.marks[i] / 16) % 16;

                x = to;
                h = from;

                // number the non-empty columns
                filledColumns = 0;
                // b maps each non-empty column to its rank and every other column to columns;
                // restoreState builds the inverse table, from rank to column.
                for (index = 0; index < columns; index++)
                    b[index] = columns;
                for (index = 0; index < columns; index++)
                    if (countFilled (index) > 0)
                        b[index] = filledColumns++;
                sourceIndex = b[x];

                // lift the run off the source column
                ix = countFilled (x);
                if (ix > 1)
                    cnt = countRun (x, ix);
                else
                    cnt = 1;
                // y is the row of the run's lowest piece, whose value is held in value.
                y = ix - cnt;
                value = board.cells[y * columns + x];
                for (e = 0; e < cnt; e++)
                    board.cells[(y + e) * columns + x] = 0;

                // number the columns that may take the run
                for (index = 0; index < columns; index++)
                    b[index] = columns;
                index = 0;
                // Ranks the columns other than the source that accept the run, using the same rule
                // as selectColumn.
                for (y = 0; y < columns; y++)
                    if (y != x)
                    {
                        e = 0;
                        if ((ix = countFilled (y)) > 0)
                        {
                            e1 = board.cells[(ix - 1) * columns + y];
                            e2 = (e1 - 1) % pieceLevels;
                            rr = (e1 - 1) / pieceLevels;
                            rl = (value - 1) % pieceLevels;
                            cr = (value - 1) / pieceLevels;
                            if ((cr == rr) && (rl < e2))
                                e = 1;
                        }
                        else
                            e = 1;
                        if (e > 0)
                            b[y] = index++;
                    }

                // The run is dropped on the destination so that the next move is ranked against
                // the updated board.
                ix = countFilled (h);
                for (y = 0; y < cnt; y++)
                    board.cells[(ix + y) * columns + h] = (byte) (value - y);

                // The code is the source rank plus the destination rank times the number of
                // non-empty columns. For example, with filled columns 0, 2, 3 and 5, source 3
                // (rank 2) and destination 5 (rank 1 among accepting columns 0 and 5), the code is
                // 2 + 1*4 = 6.
                moves[i] = (char) (sourceIndex + b[h] * filledColumns + 32);
            }
        }

        return (moves);
    }

    public final int getRemaining ()
    {
        return remaining;
    }

    public final PuzzleInfo getHeader ()
    {
        return board.info;
    }

    public final int getState ()
    {
        return state;
    }


    /**
     * There is no bounds check, so row must be below maxHeight and column below columns.
     */
    public final int getCell (int column, int row)
    {
        byte cell;
            cell = board.cells[row * columns + column];
            return (cell);
    }


    /**
     * A break is a bottom piece that is not at the top level, or a piece whose color differs from
     * the one below it or whose level is not one lower. For example, a column 7,6,5 from the
     * bottom has no breaks, while 6,5 has one. With no breaks anywhere, including on an empty
     * board, state becomes 1 and moveCount is stored as the score.
     */
    private int countBreaks ()
    {
        int x;
        int y;
        int breaks;
        int    cr;
        int    cl;
        int    rl;
        int cli;
            y = 0;
            breaks = 0;

        for (x = 0; x < columns; x++)
        {
            y = 0;
            byte cell;
            if ((cell = board.cells[0 * columns + x]) > 0)
            {
                cl = (cell - 1) % pieceLevels;
                cr = (cell - 1) / pieceLevels;
                if (cl != pieceLevels - 1)
                    breaks++;
                y++;

                while (y < maxHeight)
                {
                    if ((cell = board.cells [y * columns + x]) > 0)
                    {
                        cli = (cell - 1) % pieceLevels;
                        rl = (cell - 1) / pieceLevels;
                        if ((rl != cr) || (cli != cl - 1))
                            breaks++;
                        cl = cli;
                        cr = rl;
                        y++;
                    }
                    else
                        y = maxHeight;
                }
            }
        }

        if (breaks == 0)
        {
            state = 1;
            board.info.score = (short) moveCount;
        }

        return (breaks);
    }

    /**
     * Packs the destination in bits 0-3, the source in bits 4-7 and the count from bit 8; for
     * example, destination 3, source 5 and count 2 give 3 + 80 + 512 = 595. Column indices fit in
     * four bits because columns is at most 12.
     */
    private void recordMove (int destination, int source, int count)
    {
        board.marks[moveCount] = destination + (source << 4) + (count << 8);
    }

    /**
     * Returns the packed last move, or 0 when no move has been made.
     */
    public final int lastMove ()
    {
        if (moveCount > 0)
            return board.marks [moveCount - 1];
        else
            return 0;
    }
    
    /**
     * Does nothing outside play, with no moves, or while a run is lifted. The low nibble is the
     * column that received the run, so the top count pieces are moved from there back onto the
     * source, lowest piece first, which keeps their order.
     */
    final void undo()
    {
        if (state != 0)
            return;
        if (moveCount <= 0)
            return;
        if (selecting > 0)
            return;

        moveCount--;
        int move = board.marks[moveCount];

        final int from  = move & 0xF;
        final int to    = (move >> 4) & 0xF;
        final int count = (move >> 8) & 0xF;

        int fromStart = getStackHeight (from) - count;
        int toStart   = getStackHeight (to);
        byte basic;

        for (int i = 0; i < count; ++i)
        {
            basic = board.cells[(fromStart + i) * columns + from];
            board.cells[( toStart + i) * columns +   to] = basic;
            board.cells[(fromStart + i) * columns + from] = 0;
        }

        remaining = countBreaks () + moveCount;        
    }

    /**
     * Same count as getStackHeight; the encoding and replay code uses this one.
     */
    private int countFilled (int c)
    {
        int count = 0;
        while ((count < maxHeight) && (board.cells[count * columns + c] > 0))
            count++;
        return (count);
    }

    /**
     * Counts downward from row startAt-1 while each piece below has the same color and a level one
     * higher, which is the same run that selectColumn lifts; for startAt above 0, the result is at
     * least 1.
     */
    private int countRun (int c, int startAt)
    {
        byte cell;
        int cur;
        int rl;
        int rr;
        int cl;
        int cr;
        int count = 0;
        cur = startAt;
        while (cur > 0)
        {
            count++;
            cell = board.cells[(cur - 1) * columns + c];
            rl = (cell - 1) % 7;
            rr = (cell - 1) / 7;
            cur--;
            if (cur > 0)
            {
                cell = board.cells[(cur - 1) * columns + c];
                cl = (cell - 1) % 7;
                cr = (cell - 1) / 7;
                if ((cr != rr) || (cl != rl + 1))
                    cur = 0;
            }
        }
        return (count);
    }

    /**
     * Rebuilds board.cells from backup and applies up to numMoves codes from s, recording each
     * move again in marks. It returns at the first code it cannot apply, leaving moveCount at the
     * number of moves applied so far.
     */
    private void restoreState (char[] s, int numMoves)
    {
        int x;
        int y;
        int code;
        int h;
        int ix;
        int cnt;
        int filled;
        int rl;
        int rr;
        int cl;
        int cr;
        byte e;
        byte value;

        for (int j = 0; j < 144; j++)
            board.cells[j] = 0;

        System.arraycopy(board.backup, 0, board.cells, 0, board.backup.length);

        int [] b = new int [12];

        int index;
        int filledColumns;
        moveCount = 0;


        while (moveCount < numMoves)
        {
            filledColumns = 0;
            code = s [moveCount] - 32;

            // With 8 columns, the source is code/8 and the destination code%8, the inverse of
            // encodeState.
            if (columns == 8)
            {
                x = code / columns;

                if (countFilled (x) <= 0)
                    return;

                ix = countFilled (x);
                if (ix > 1)
                    cnt = countRun (x, ix);
                else
                    cnt = 1;
                y = ix - cnt;
                e = board.cells[y * columns + x];
                for (h = 0; h < cnt; h++)
                    board.cells[(y + h) * columns + x] = 0;
                y = code % columns;
                if (y > columns - 1)
                    return;
                ix = countFilled (y);
                if (ix + cnt > 15)
                    return;
                recordMove (y, x, cnt);
                for (h = 0; h < cnt; h++)
                    board.cells[(ix + h) * columns + y] = (byte) (e - h);
            }

            if (columns == 10)
            {
                // With 10 columns, the source is code%10, and code/10 is a destination rank that
                // skips the source, so a rank at or past the source shifts up by one.
                x = code % columns;
                if (countFilled (x) <= 0)
                    return;
                ix = countFilled (x);
                if (ix > 1)
                    cnt = countRun (x, ix);
                else
                    cnt = 1;
                y = ix - cnt;
                e = board.cells[y * columns + x];
                for (h = 0; h < cnt; h++)
                    board.cells[(y + h) * columns + x] = 0;
                // the source column itself is skipped in the code
                y = code / columns;
                if (y >= x)
                    y++;
                if (y > columns - 1)
                    return;

                ix = countFilled (y);
                if (ix + cnt > maxHeight)
                    return;
                recordMove (y, x, cnt);

                for (h = 0; h < cnt; h++)
                    board.cells[(ix + h) * columns + y] = (byte)(e - h);
            }

            if (columns == 12)
            {
                // source: index among the non-empty columns
                for (index = 0; index < columns; index++)
                    b[index] = columns;

                for (index = 0; index < columns; index++)
                    if (countFilled (index) > 0)
                    {
                        // Here b maps rank to column, the inverse of the table built in
                        // encodeState.
                        b[filledColumns] = index;
                        filledColumns++;
                    }
                if ((filledColumns < 2) || (filledColumns > columns))
                    return;
                x = b[code % filledColumns];
                if ((x < 0) || (x > columns - 1))
                    return;
                ix = countFilled (x);
                if (ix <= 0)
                    return;
                if (ix > 1)
                    cnt = countRun (x, ix);
                else
                    cnt = 1;
                y = ix - cnt;
                e = board.cells[y * columns + x];
                for (h = 0; h < cnt; h++)
                    board.cells[(y + h) * columns + x] = 0;

                // destination: index among the columns that may take the run
                y = code / filledColumns;
                for (index = 0; index < columns; index++)
                    b[index] = columns;
                index = 0;

                for (h = 0; h < columns; h++)
                {
                    if (h != x)
                    {
                        ix = 0;
                        if ((filled = countFilled (h)) > 0)
                        {
                            value = board.cells[(filled - 1) * columns + h];
                            rl = (value - 1) % pieceLevels;
                            rr = (value - 1) / pieceLevels;
                            cl = (e - 1) % pieceLevels;
                            cr = (e - 1) / pieceLevels;
                            if (cr == rr)
                            {
                                if (cl < rl)
                                    ix = 1;
                            }
                        }
                        else
                            ix = 1;
                        if (ix > 0)
                        {
                            b[index] = h;
                            index++;
                        }
                    }
                }

                // b now lists the accepting columns in order; an unused slot holds columns, which
                // the range check below rejects.
                y = b[y];
                if ((y < 0) || (y > columns - 1))
                    return;

                ix = countFilled (y);
                recordMove (y, x, cnt);
                for (h = 0; h < cnt; h++)
                {
                    board.cells[(ix + h) * columns + y] = (byte)(e - h);
                }
            }

            // moveCount advances only after a move has been fully applied, so it also serves as
            // the index into s and marks.
            moveCount++;
        }
    }
}
