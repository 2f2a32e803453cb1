package unnamed;

/**
 * Generates tournament levels reproducibly from their puzzle id
 */
public class BoardGenerator {
    /**
     * Random number that seeds this tournament level
     */
    private int seed;

    /**
     * Initial random seed of the level
     */
    private int initialSeed;

    /**
     * Board data being generated
     */
    private byte[] board;

    /**
     * Number of columns on this board
     */
    private int columns;

    /**
     * Number of rows on this board
     */
    private int rows = 10;

    /**
     * Generates the board data for the puzzle info record provided
     * <p>
     * If the puzzle id is 0, no data is generated and null is returned.
     *
     * @param info Info to generate the data for
     * @return Generated data
     */
    public PuzzleData generate(PuzzleInfo info) {
        // If this is a randomly generated level ...
        if (info.puzzleId == 0) return null;

        // Set the number of columns depending on the difficulty
        switch (info.difficulty) {
            // Columns 8, 10 and 12 give rows 6, 8 and 10 below; the 144-cell board fits the
            // largest grid of 12 by 12.
            case 0: columns =  8;  break;
            case 1: columns = 10;  break;
            case 2: columns = 12;  break;
        }

        // Get the number of rows for the board
        rows = columns - 2;

        // If we have no board yet, create it
        if (board == null) board = new byte[144];

        // Clear the board and set the seed
        for (int index = 0; index < board.length; ++index)
            board[index] = 0;
        // Every random draw advances the field seed starting from the puzzle id, so the same id
        // always yields the same board.
        seed = initialSeed = info.puzzleId;

        // =================================================================
        // == Actual generation code
        // =================================================================

        // Prepare a list of all available stone values
        byte[] values = new byte[80];
        // Values 1..80 each encode a stone: color (v-1)%7 in 0..6 and number (v-1)/7 in 0..11;
        // e.g. 23 is color 1, number 3.
        for (int turn = 0; turn < values.length; ++turn)
            values[turn] = (byte)(turn+1);

        // Remove all stones from the board that have been left over
        for (int index = 0; index < board.length; ++index) board[index] = 0;

        // As long as the grid is in an invalid shape, recompute
        boolean accepted = false;
        // The stone count 7*rows is 42, 56 or 70; only the first numstones entries of values are
        // shuffled and placed.
        int numstones = 7 * rows;
        // The 2300 random swaps happen on the first pass only. trysharp is 0 when each later pass
        // starts, so later passes change the order only through the targeted swap at the end of
        // the loop.
        int trysharp = 2300;
        int seed = initialSeed;
        while (!accepted) {
            // Shuffle the stone list
            for (int turn = 0; turn < trysharp; ++turn) {
                int index1 = nextRandom(numstones);
                int index2 = nextRandom(numstones);
                byte temp = values[index1];
                values[index1] = values[index2];
                values[index2] = temp;
            }

            // The next time we shuffle our list, needn't try that hard
            trysharp = 1;

            // Fill board with randomly selected stones, clear the cells past the stone count
            byte stone = 0;
            // Six rows come from values in order (48, 60 or 72 cells). The cells from numstones up
            // are then zeroed again, leaving exactly numstones stones; e.g. with 8 columns cells
            // 42 to 47 are cleared.
            for (int row = 0; row < 6; ++row) {
                for (int col = 0; col < columns; ++col) {
                    int index = row * columns + col;
                    board[index] = values[stone++];
                }
            }
            for (int index = 6 * columns;
                index > numstones; --index) board[index-1] = 0;

            // If this is an earlier seed, don't check constraints
            if (seed < 60000) {
                accepted = true;
                continue;
            }

            // Does this board have less than a specified number of stone conflicts?
            int conflicts = 0;
            // Cells past the stones are zero, so each column walk stops at its first empty cell;
            // row 11 of a 12-column board is cell 143, still inside the array.
            for (int col = 0; col < columns; ++col) {
                // If color and number of first stone is specified ...
                int index1 = 0 * columns + col;
                int value = board[index1];
                if (value > 0) {
                    // ... then get uits color and number
                    int color = (value-1) % 7;
                    int number = (value-1) / 7;

                    // Count the first stone unless its color is 6
                    if (color != 6) ++conflicts;

                    // .. and wherever the color changes without decreasing number
                    for (int row = 1; row < 12; ++row) {
                        // Get the next stone of this column
                        index1 = row * columns + col;
                        value = board[index1];
                        if (value <= 0) break;
                        int color2  = (value-1) % 7;
                        int number2 = (value-1) / 7;
                        // A stone is free of conflict only when it has the same number as the
                        // stone above and a color exactly one lower.
                        if ((number2 != number) || (color2 != color-1)) ++conflicts;
                        // Move on the the next stone
                        color = color2;
                        number = number2;
                    }
                }
            }

            // Are there few enough conflicts?
            if (conflicts < (numstones-9)) accepted = true;

            // Swap the stone below a random upper stone with the stone one value lower
            trysharp = 0;
            // index stays below 4*columns, so index+columns is the cell one row lower and stays
            // under 80. For a color above 0, value-1 is the same number one color lower, which the
            // conflict test accepts directly below.
            int index = nextRandom (columns << 2);
            int stonecol = (values[index] - 1) % 7;
            if (stonecol > 0) {
                stonecol = values[index] - 1;
                int index2;
                // If value-1 is not among the first numstones entries, index2 ends at numstones
                // and the entry just past the placed stones is swapped in.
                for (index2 = 0; values[index2] != stonecol && index2 < numstones; ++index2);
                byte temp = values[index + columns];
                values[index + columns] = values[index2];
                values[index2] = temp;
            }
        }

        // Fill board with randomly selected stones, clear the cells past the stone count
        if (columns < 12) {
            byte stone = 0;
            for (int row = 0; row < 6; ++row) {
                for (int col = 0; col < columns; ++col) {
                    int index = row * columns + col;
                    board[index] = values[stone++];
                }
            }
            for (int index = 6 * columns;
                 index > numstones; --index) board[index-1] = 0;
        }
        // =================================================================
        // == Cut down generated board
        // =================================================================

        // Find the end of the board
        int length = 0;
        while (board[length] > 0) ++length;
        // All stone values are positive bytes and zeros follow them, so length equals numstones
        // (42, 56 or 70).
        byte[] cutdown = new byte[length];
        System.arraycopy(board, 0, cutdown, 0, length);

        // Store cutdown board info with the puzzle info record
        PuzzleData result = new PuzzleData(info, cutdown);

        // Return cutdown result
        return result;
    }

    /**
     * Retrieves the next random number and advances the current seed.
     *
     * @param maximum Maximum random value to return
     * @return Random number in the range [0..maximum-1]
     */
    private int nextRandom(int maximum) {
        // This is a linear congruential step whose int overflow wraps modulo 2^32. Bits 16..30
        // give 0..32767 before the modulo, so maximum must be positive. Example: seed 1 becomes
        // 2745024, giving 41, and 41 % 42 = 41.
        int randomseed = this.seed;
        randomseed  = randomseed * 214013 + 2531011;
        this.seed = randomseed;
        return ((randomseed >> 16) & 0x7fff) % maximum;
    }
}
