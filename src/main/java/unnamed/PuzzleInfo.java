package unnamed;

/**
 * Fixed 10-byte record: id at offset 0 (4 bytes), difficulty at 4, score at 5 (2 bytes), moves at
 * 7 (2 bytes), Super Bowl selection flag at 9.
 */
public class PuzzleInfo {
    public int puzzleId;

    public byte difficulty;

    public short score;

    public short moves;
    public boolean selected;

    public PuzzleInfo() {
        reset();
    }

    public PuzzleInfo(int id, int difficulty, int score, int moves) {
        this.puzzleId = id;
        this.difficulty = (byte)difficulty;
        // The score argument is ignored; score starts at -1, and selected keeps the field default
        // false.
        this.score = -1;

        this.moves = (short)moves;
    }

    public PuzzleInfo( PuzzleInfo src ) {
        copyFrom(src);
    }

    public PuzzleInfo( byte[] buf, int pos ) {
        reset();
        load(buf, pos);
    }

    public final void copyFrom( PuzzleInfo src ) {
        puzzleId = src.puzzleId;
        difficulty = src.difficulty;
        score = src.score;
        moves = src.moves;
        selected = src.selected;
    }

    public final void reset() {
        puzzleId = -1;
        difficulty = -1;
        score = -1;
        moves = -1;
        selected = false;
    }

    /**
     * Needs 10 bytes from pos; for example pos 20 needs a buffer of at least 30 bytes.
     */
    public final void save( byte[] buf, int pos ) {
        if( pos < 0 || buf.length < pos + 10 )
            throw new RuntimeException("Invalid buffer for save PuzzleInfo");

        Registry.putIntAt(puzzleId, buf, pos + 0);
        buf[pos + 4] = difficulty;
        Registry.putShortAt(score, buf, pos + 5);
        Registry.putShortAt(moves, buf, pos+ 7);
        buf[pos + 9] = (byte)(selected ? 1:0);
    }

    public final void load( byte[] buf, int pos ) {
        if( pos < 0 || buf.length < pos + 10 )
            throw new RuntimeException(
                                "Invalid data to load by PuzzleInfo");

        puzzleId = Registry.bytesToInt(buf, pos + 0);
        difficulty = buf[pos + 4];
        score = Registry.bytesToShort(buf, pos + 5);
        moves = Registry.bytesToShort(buf, pos + 7);
        // Any positive byte reads as selected; zero or negative reads as not selected.
        selected = ( buf[pos + 9] > 0 );
    }
}
