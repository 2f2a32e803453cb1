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
		if (this.info == null) {
			this.info = new PuzzleInfo();
		} else {
			this.info.reset();
		}
		if (this.cells == null) {
			// The arrays are allocated once at fixed sizes and only zeroed on later resets.
			this.cells = new byte[144];
		}
		for (int i = 0; i < this.cells.length; i++) {
			this.cells[i] = 0;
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
		this.info.copyFrom(puzzle.info);
		// The same puzzle bytes go into both cells and backup; longer input overflows backup and
		// throws.
		System.arraycopy(puzzle.cells, 0, this.cells, 0, puzzle.cells.length);
		System.arraycopy(puzzle.cells, 0, this.backup, 0, puzzle.cells.length);
	}
}
