/*
 * Declares a BoardGenerator subclass whose class initializer runs once, when the class is first
 * loaded, and builds nine PuzzleInfo records in three rows of three, one row per second-argument
 * value 0, 1 and 2.
 */
package peltavex;

import unnamed.BoardGenerator;
import unnamed.PuzzleInfo;

public final class DefaultScoreTable extends BoardGenerator
{
	static
	{
		// default puzzle records; the array is not used further
		PuzzleInfo[] puzzles = {
			new PuzzleInfo(100000, 0, -1, 100), new PuzzleInfo(100001, 0, -1, 100), new PuzzleInfo(100002, 0, -1, 100),
			new PuzzleInfo(100001, 1, -1, 100), new PuzzleInfo(100002, 1, -1, 100), new PuzzleInfo(100003, 1, -1, 100),
			new PuzzleInfo(100002, 2, -1, 100), new PuzzleInfo(100003, 2, -1, 100), new PuzzleInfo(100004, 2, -1, 100)};
	}
}
