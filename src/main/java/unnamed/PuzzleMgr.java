/*
 * Coordinates puzzle selection. It holds the current difficulty, read from record byte slot 4 at
 * construction and written back in dispose, and a ScoreTable shared with the tower list and
 * new-tower screens. It also holds the BoardGenerator providers, which initProviders sets once and
 * which must be present before prepareTowerList, findPuzzle or randomPuzzle read their length.
 * Screen preparers fill their screens from the table filtered by difficulty, while findPuzzle and
 * randomPuzzle ask providers in array order for a PuzzleData. Registered with an SmsManager, it
 * applies record, IQ and max-tower updates to the table and refreshes whichever prepared screen is
 * on display.
 */
package unnamed;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;

public final class PuzzleMgr extends ResourceHolder implements MessageHandler {
	/**
	 * The same three characters are the cases handled in onMessagePacket.
	 */
	private static String packetTags = "!\042#"; // '!' record update, '"' iq
														  // update, '#' max puzzle update
	
	private BoardGenerator[]	providers = null;
	private ScoreTable	  		store = null;
	private TowerListScreen   	towerList = null;
	private NewTowerScreen    	newTowerScreen = null;
	private DifficultyList	  	difficultyList = null;
	
	private int difficulty = -1;
	
	public PuzzleMgr() {
		// The difficulty is persisted as a single byte at record slot 4 and written back in
		// dispose().
		difficulty = AppHolder.getRecords().readByte(4);
		store = new ScoreTable();
	}
	
	/**
	 * Either screen may be null; each non-null screen receives the same ScoreTable instance.
	 */
	public final void setScreens(TowerListScreen towerList, NewTowerScreen newTowerScreen) {
		this.towerList = towerList;
		if(towerList != null) {
			towerList.setTowerStore(store);
		}
		this.newTowerScreen = newTowerScreen;
		if(newTowerScreen != null) {
			newTowerScreen.setTowerStore(store);
		}
	}
	
	public final void registerHandlers(SmsManager smsMgr) {
		smsMgr.registerHandler(packetTags, this);
	}
	
	/**
	 * One-time assignment: a second call throws, even when given the same array.
	 */
	public final void initProviders(BoardGenerator[] providers) {
		if(this.providers == null) {
			this.providers = providers;
		} else {
			throw new RuntimeException("PuzzleMgr: providers initialized twice");
		}
	}
	
	/**
	 * Two passes over the table, first counting and then filling, so the array is sized exactly to
	 * entries with the current difficulty that are not selected. For example, two such entries
	 * give a two-element array.
	 */
	public final TowerListScreen prepareTowerList() {
		if(towerList == null) {
			return null;
		}
		
		//	join records with providers
		//	start counting
		int count = 0;
		for(int i = 0; i < store.size(); i++) {
			PuzzleInfo info = store.get(i);
			if(info.difficulty == this.difficulty && !info.selected) {
				count++;
			}
		}
		//	allocate buffers
		Tower[]   towers = new Tower[count];
		//	forming tower list
		int index = 0;
		for(int i = 0; i < store.size(); i++) {
			PuzzleInfo info = store.get(i);
			if(info.difficulty == this.difficulty && !info.selected) {
				towers[index] = new Tower(info);
				// any available provider makes the tower playable
				int state = 0;
				// The provider check does not depend on the entry, so every tower gets the same
				// state: 1 if any provider is non-null, otherwise 2.
				for(int j = 0; j < this.providers.length; j++) {
					if(this.providers[j] != null) {
						state = 1;
						break;
					}
				}
				towers[index].state = state;
				
				if(towers[index].state == 0) {
					towers[index].state = 2;
				}
				
				index++;
			}
		}
		
		towerList.setTowers(towers);
		return towerList;
	}
	
	public final NewTowerScreen prepareNewTowerScreen() {
		if(newTowerScreen == null) {
			return null;
		}
		newTowerScreen.refresh(difficulty);
		return newTowerScreen;
	}
	
	/**
	 * The difficulty list is created on first use and reused afterwards, always reselected to the
	 * current difficulty.
	 */
	public final DifficultyList prepareDifficultyList() {
		if(difficultyList == null) {
			difficultyList = new DifficultyList();
		}
		difficultyList.selectLevel(difficulty);
		return difficultyList;
	}
	
	/**
	 * Providers are tried in array order; the first non-null PuzzleData wins, and null means no
	 * provider produced one.
	 */
	public final PuzzleData findPuzzle(PuzzleInfo info) {
		PuzzleData item;
		for(int i = 0; i < providers.length; i++) {
			if(providers[i] != null && (item = providers[i].generate(info)) != null) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Each non-null provider gets a stub whose id is drawn from [99000, max tower number), seeded
	 * from the current time. For example, max 99500 gives a span of 500 and ids 99000..99499.
	 */
	public final PuzzleData randomPuzzle() {
		PuzzleData tower = null;
		BoardGenerator provider;
		for(int j = 0; j < providers.length; j++) {
			if((provider = providers[j]) != null) {
					//  create some puzzle stub
					Date time = new Date();
					Random pick = new Random(time.getTime());
					int lower = 99000, upper = store.getMaxTowerNumber();
					int random = pick.nextInt();
					// Clearing the sign bit keeps the remainder non-negative. Even with a negative
					// span the id stays at or above 99000, because Java's remainder takes the
					// dividend's sign.
					random &= 0x7fffffff;
					int span = upper - lower;
					// A span of zero would divide by zero, so the id falls back to the lower
					// bound.
					if(span != 0) {
						random %= span;
						random += lower;
					} else {
						random = lower;
					}
					
					PuzzleInfo stub = new PuzzleInfo(random, difficulty, -1, -1);
					
					//  run it in generator
					tower = provider.generate(stub);
					if(tower != null) {
						return tower;
					}
			}
		}
		// Reached only when every provider returned null or none is set.
		if(tower == null) {
			return pickFallbackPuzzle();
		}
		return tower;
	}
	
	private PuzzleData pickFallbackPuzzle() {
		PuzzleInfo pickedStub;
		Vector[] box = new Vector[providers.length];
		for(int i = 0; i < providers.length; i++) {
			if(providers[i] == null) {
				box[i] = null;
			} else {
				// no stubs are collected from the providers
				new Vector();
				box[i] = null;
			}
		}
		//  randomly pick up a stub from it
		Date time = new Date();
		Random pick = new Random(time.getTime());
		
		int random = pick.nextInt();
		random &= 0x7fffffff;
		int total = 0;
		// The random index addresses all vectors laid end to end. For example, sizes 3 and 5 with
		// random 6 skip the first vector (6 - 3 = 3) and take element 3 of the second; a total of
		// 0 returns null.
		for(int i = 0; i < box.length; i++) {
			if(box[i] != null) {
				total += box[i].size();
			}
		}
		if(total == 0) {
			return null;
		}
		random %= total;
		pickedStub = null;

		int index = 0;
		for(index = 0; index < box.length; index++) {
			if(box[index] == null) {
				continue;
			}
			if(random < box[index].size()) {
				pickedStub = (PuzzleInfo) box[index].elementAt(random);
				break;
			} else {
				random -= box[index].size();
			}
		}
		if(pickedStub == null) {
			return null;
		} else {
			// index still names the provider whose vector held the stub, because the loop broke
			// there.
			return providers[index].generate(pickedStub);
		}
	}
	
	public final int getDifficulty() {
		return difficulty;
	}
	public final void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	
	/**
	 * Records with puzzle id 0 are ignored.
	 */
	public final void saveRecord(PuzzleInfo info) {
		if(info.puzzleId == 0) {
			return;
		}
		store.mergeRecord(info);
	}
	
	public final void dispose() {
		// The table is disposed and cleared, so getStore returns null afterwards. The difficulty
		// is persisted as a byte, so values outside -128..127 wrap.
		super.dispose();
		if(store != null) {
			store.dispose();
		}
		store = null;
		
		Registry r = AppHolder.getRecords();
		r.writeByte(4, (byte) difficulty);
	}
	
	/**
	 * Returns the score table.
	 */
	public final ScoreTable getStore() {
		return store;
	}
	
	//  foreign message settings
	public final String onMessagePacket(RecordHolder packet) {
		// Returns null for handled or silently ignored packets and a message string otherwise. A
		// record update returns its own text on success, because the caller's result is the puzzle
		// id; an id of 0 or below counts as an error. A changed IQ returns "IQ", while an
		// unchanged IQ and any parsed max-tower value return null.
		String error = null;
		switch(packet.marker) {
			case '!':
				int result = applyRecordUpdate(packet);
				if(result > 0) {
					return "Record update";
				} else {
					error = "Score upd error";
				}
			break;
			case '"':
				String info = applyIqUpdate(packet);
				if(info == null) {
					error = "IQ upd error";
				} else if(info.length() == 0) {
					break;
				} else if (info.length() > 0) {
					error = "IQ";
				}
			break;
			case '#':
				String info2 = applyMaxTowerUpdate(packet);
				if(info2 == null) {
					error = "MaxPlz upd error";
				} else if (info2.length() == 0) {
					break;
				} else if(info2.length() > 0) {
					error = null;
					break;
				}
			break;
			default:
				error = "Unknown packet";
			break;
		}
		return error;
	}
	
	//  apply settings from a message packet
	private int applyRecordUpdate(RecordHolder packet) {
		// The text is split on '#' into id, difficulty, score and moves. Fewer than four
		// pieces or any unparsable number returns -1, which the caller reports as an error.
		String[] pieces = ScreenNavigator.split(packet.text, '#');
		if(pieces.length < 4) {
			return -1;
		}
		PuzzleInfo info = new PuzzleInfo();
		try {
			// Byte.parseByte and Short.parseShort reject out-of-range values with
			// NumberFormatException, which also yields -1.
			info.puzzleId   = Integer.parseInt(pieces[0]);
			info.difficulty = Byte.parseByte(pieces[1]);
			info.score      = Short.parseShort(pieces[2]);
			info.moves      = Short.parseShort(pieces[3]);
		} catch (NumberFormatException nfe) {
			return -1;
		}
		// The tower list is rebuilt only when mergeRecord reports a change and that list is the
		// screen currently shown.
		if(store.mergeRecord(info)) {
			Display disp = Display.getDisplay(AppHolder.getMidlet());
			if(disp.getCurrent() == towerList && towerList != null) {
				disp.setCurrent(prepareTowerList());
			}
		}
		return info.puzzleId;
	}
	
	//  apply settings from a message packet
	private String applyIqUpdate(RecordHolder packet) {
		// Returns null on a parse failure, an empty string when the value is unchanged, or the
		// text itself after storing a new value.
		String value = packet.text;
		int    number = 0;
		try {
			number = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return null;
		}
		if(store.getIq() != number) {
			store.setIq(number);
			maintainNewTowerScreen();
			return value;
		} else {
			return "";
		}
	}
	
	//  apply settings from a message packet
	private String applyMaxTowerUpdate(RecordHolder packet) {
		// Follows the same three-way result as applyIqUpdate, but for the maximum tower number,
		// which also sets the upper bound of randomPuzzle ids.
		String value = packet.text;
		int    number = 0;
		try {
			number = Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return null;
		}
		if(store.getMaxTowerNumber() != number) {
			store.setMaxTowerNumber(number);
			maintainNewTowerScreen();
			return value;
		} else {
			return "";
		}
	}
	
	/**
	 * The new-tower screen is refreshed only when it is the one displayed; otherwise it picks up
	 * the change on its next prepareNewTowerScreen call.
	 */
	private void maintainNewTowerScreen() {
		Display disp = Display.getDisplay(AppHolder.getMidlet());
		if(disp.getCurrent() == newTowerScreen && newTowerScreen != null) {
			prepareNewTowerScreen();
		}
	}
}
