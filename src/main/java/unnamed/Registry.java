/*
 * Keeps small typed settings in a MIDP RecordStore, addressed by record id. The constructor opens
 * the named store and creates it when absent. A new store, or one whose version differs, is filled
 * by writeRecords with version 17 at record 1, followed by the default blocks in order. Typed
 * helpers use fixed encodings: ints as four little-endian bytes, bytes and booleans as one byte,
 * and strings through DataOutputStream UTF. Each RecordStoreException is rethrown as a
 * RuntimeException carrying its text. dispose closes the store and throws if called a second time.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Record store backed configuration.
 */
public class Registry extends ResourceHolder {

	/** Underlying record store */
	private RecordStore store;

	/**
	 * Constructor.
	 * 
	 * @param name record store to open
	 * @param version not used, the stored version is always 17
	 * @param defaults default records written to a new store
	 */
	public Registry(final String name, final int version, final ByteBlock[] defaults) {
		// Opening without create first keeps an existing store and its values; only a missing
		// store takes the create branch.
		try {
			this.store = RecordStore.openRecordStore(name, false);
		} catch (final RecordStoreNotFoundException ex) {
			try {
				this.store = RecordStore.openRecordStore(name, true);
			} catch (final RecordStoreException ex1) {
				throw new RuntimeException(ex1.toString());
			}
			// A new store is empty, so the version and the defaults get ids 1, 2, 3 and so on, in
			// order.
			this.writeRecords(17, defaults);
		} catch (final RecordStoreFullException ex) {
			throw new RuntimeException(ex.toString());
		} catch (final IllegalArgumentException ex) {
			throw new RuntimeException(ex.toString());
		} catch (final RecordStoreException ex) {
			throw new RuntimeException(ex.toString());
		}
		// Record 1 holds the version int, as writeRecords adds it first.
		final byte bytes[] = this.readRecord(1);
		// Checking version, the store is recreated when it differs
		if (Registry.bytesToInt(bytes, 0) != 17) {
			try {
				this.store.closeRecordStore();
				// Deleting and recreating the store restarts record ids at 1, which writeRecords
				// needs so the defaults get their expected ids. All stored values are lost.
				RecordStore.deleteRecordStore(name);
				this.store = RecordStore.openRecordStore(name, true);
			} catch (final RecordStoreException ex) {
				throw new RuntimeException(ex.toString());
			}
			this.writeRecords(17, defaults);
		}
	}

	/**
	 * Writes version number and default values to the store.
	 * 
	 * @param version
	 * @param defaults
	 */
	private void writeRecords(final int version, final ByteBlock[] defaults) {
		try {
			// Add version info
			byte[] bytes = Registry.intToBytes(version);
			this.store.addRecord(bytes, 0, bytes.length);
			// Add default records
			for (int i = 0; i < defaults.length; i++) {
				final ByteBlock block = defaults[i];
				// Each default must land on the id in its type field; the first default follows
				// the version, so it must have type 2. A mismatch throws InvalidRecordIDException,
				// which the catch below turns into a RuntimeException. A null data array stores an
				// empty record.
				if (this.store.addRecord(block.data, 0, block.data == null ? 0 : block.data.length) != block.type) {
					throw new InvalidRecordIDException();
				}
			}
		} catch (final RecordStoreException ex) {
			throw new RuntimeException(ex.toString());
		}
	}

	/**
	 * Closes the record store.
	 */
	public final void dispose() {
		if (this.store != null) {
			try {
				this.store.closeRecordStore();
			} catch (RecordStoreException ex) {
				throw new RuntimeException(ex.toString());
			}
			this.store = null;
		} else {
			// Calling dispose again after the store was closed throws.
			throw new RuntimeException("Registry was disposed twice");
		}
	}

	/**
	 * @see RecordStore#getRecord(int)
	 */
	public final byte[] readRecord(final int id) {
		try {
			return this.store.getRecord(id);
		} catch (RecordStoreException ex) {
			throw new RuntimeException(ex.toString());
		}
	}

	/**
	 * @see RecordStore#getRecord(int, byte[], int)
	 */
	public final void readRecordInto(final int id, final byte[] buf, final int offset) {
		try {
			this.store.getRecord(id, buf, offset);
		} catch (RecordStoreException ex) {
			throw new RuntimeException(ex.toString());
		}
	}

	/**
	 * @see RecordStore#setRecord(int, byte[], int, int)
	 */
	public final void writeRecord(final int id, final byte[] data) {
		try {
			// The whole record is replaced with the contents of the array.
			store.setRecord(id, data, 0, data.length);
		} catch (RecordStoreException ex) {
			throw new RuntimeException(ex.toString());
		}
	}

	public final int readInt(final int id) {
		return Registry.bytesToInt(this.readRecord(id), 0);
	}

	public final void writeInt(final int id, final int data) {
		this.writeRecord(id, Registry.intToBytes(data));
	}

	/**
	 * Only the first byte of the record is read.
	 */
	public final byte readByte(final int id) {
		return this.readRecord(id)[0];
	}

	public final void writeByte(final int id, final byte data) {
		this.writeRecord(id, new byte[] {
			data
		});
	}

	public final boolean readBoolean(final int id) {
		// Any non-zero byte reads as true, and writeBoolean stores 1 or 0.
		return this.readByte(id) != 0;
	}

	public final void writeBoolean(final int id, final boolean data) {
		this.writeByte(id, data ? (byte) 1 : (byte) 0);
	}

	public final String readString(final int id) {
		return Registry.bytesToString(this.readRecord(id));
	}

	public final void writeString(final int id, final String data) {
		this.writeRecord(id, Registry.stringToBytes(data));
	}

	/**
	 * Little-endian: 17 becomes {17, 0, 0, 0} and 0x01020304 becomes {4, 3, 2, 1}. putIntAt writes
	 * the same four bytes into an existing array at an offset.
	 */
	public static byte[] intToBytes(final int value) {
		final byte bytes[] = new byte[4];
		bytes[0] = (byte) value;
		bytes[1] = (byte) ((value >> 8) & 0xFF);
		bytes[2] = (byte) ((value >> 16) & 0xFF);
		bytes[3] = (byte) (value >> 24);
		return bytes;
	}

	public static void putIntAt(final int value, final byte[] bytes, final int offset) {
		bytes[offset] = (byte) value;
		bytes[offset + 1] = (byte) ((value >> 8) & 0xFF);
		bytes[offset + 2] = (byte) ((value >> 16) & 0xFF);
		bytes[offset + 3] = (byte) (value >> 24);
	}

	public static int bytesToInt(final byte[] bytes, final int offset) {
		if (bytes.length + offset >= 4) {
			// Each byte is masked with 0xFF before shifting so that negative bytes don't
			// sign-extend; {-1, 0, 0, 0} reads as 255, not -1.
			return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8) | ((bytes[offset + 2] & 0xFF) << 16) | ((bytes[offset + 3] & 0xFF) << 24);
		} else {
			throw new RuntimeException("Wrong array size. Can't convert to integer.");
		}
	}

	public static void putShortAt(final short value, final byte[] bytes, final int offset) {
		bytes[offset] = (byte) value;
		bytes[offset + 1] = (byte) ((value >> 8) & 0xFF);
	}

	public static short bytesToShort(final byte[] bytes, final int offset) {
		if (bytes.length + offset >= 2) {
			// Same little-endian order over two bytes: {0x34, 0x12} reads as 0x1234.
			return (short) ((bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8));
		} else {
			throw new RuntimeException("Wrong array size. Can't convert to short.");
		}
	}

	public static byte[] stringToBytes(final String value) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		byte[] bytes = null;
		try {
			// writeUTF puts a two-byte length before the modified UTF-8 bytes, so "ab" becomes 4
			// bytes. readString reverses this with readUTF.
			dos.writeUTF(value);
			bytes = bos.toByteArray();
			dos.close();
			bos.close();
		} catch (IOException ex) {}
		return bytes;
	}

	private static String bytesToString(final byte[] bytes) {
		if (bytes == null) {
			// getRecord returns null for a record with no data, and that reads as an empty string.
			// Callers such as the SMS price check in GameCanvas then see length 0.
			return new String();
		}
		String value = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bis);
			value = dis.readUTF();
			dis.close();
			bis.close();
		} catch (IOException ex) {}
		return value;
	}
}
