package unnamed;

public final class PuzzleState extends PuzzleData {

	public int[] marks;
	public byte[] backup;

	public PuzzleState() {
		this.marks = null;
		this.backup = null;
		this.reset();
	}

	public PuzzleState(final PuzzleData puzzle) {
		this.copyFrom(puzzle);
	}

	/** Resets game state */
	public final void reset() {
		if (this.tower == null) {
			this.tower = new PuzzleInfo();
		} else {
			this.tower.reset();
		}
		if (this.data == null) {
			// The arrays are allocated once at fixed sizes and only zeroed on later resets.
			this.data = new byte[144];
		}
		for (int i = 0; i < this.data.length; i++) {
			this.data[i] = 0;
		}
		if (this.backup == null) {
			// Backup holds 84 bytes, which fits the largest accepted puzzle size of 70.
			this.backup = new byte[84];
		}
		for (int i = 0; i < this.backup.length; i++) {
			this.backup[i] = 0;
		}
		if (this.marks == null) {
			this.marks = new int[200];
		}
		for (int i = 0; i < this.marks.length; i++) {
			this.marks[i] = 0;
		}
	}

	/** Copies puzzle input data */
	public final void copyFrom(final PuzzleData puzzle) {
		this.reset();
		this.tower.copyFrom(puzzle.tower);
		// The same puzzle bytes go into both data and backup; longer input overflows backup and
		// throws.
		System.arraycopy(puzzle.data, 0, this.data, 0, puzzle.data.length);
		System.arraycopy(puzzle.data, 0, this.backup, 0, puzzle.data.length);
	}
}
