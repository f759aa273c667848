/*
 * Reads a dictionary from named resource streams and turns its words into a browsable list. The
 * constructor reads a stored version number. loadIndex checks the "i" store against that version
 * and the dictionary name, and reads the store count, keys and values; openStores then opens one
 * stream per numbered store. loadPages reads two page tables from "x", each holding one word every
 * rowSize words. findNode, fetchNext, fetchPrevious and countAfter start from a page row and
 * follow each word's nextOffset link with readRecord. startLoad parses one full entry on a new
 * thread, and failures are reported through errorMessage rather than thrown.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public abstract class DictionaryReader implements Runnable {
	/**
	 * Called on the loader thread with the parsed entry, or with null after a failure, in which
	 * case errorMessage holds the reason.
	 */
	public abstract void onLoaded(Lexicon lexicon);

	/**
	 * Entry that run parses; startLoad sets it just before starting the thread.
	 */
	private WordEntry task;
	private WordKey[] keys;
	private String[] values;
	/**
	 * Number of words between neighbouring page rows, so row j starts at word j * rowSize.
	 */
	private int rowSize;
	/**
	 * Set in the constructor from the record store; loadIndex fails with E08 unless the index
	 * stores the same number.
	 */
	public int version;
	/**
	 * Set by loadIndex, and sizes the stores array in openStores, so loadIndex has to run first.
	 */
	public int storeCount;

	private WordEntry readRecord(WordEntry base, BackgroundTask cancel)
			throws InterruptedException {
		// the top byte selects the store, the lower 24 bits are the offset in it
		int high = (int) (base.nextOffset & 0xFF000000) >>> 24;
		// Example: nextOffset 0x0200ABCD gives store 2 at offset 0xABCD. This caps each store at 16
		// MB and the store count at 256.
		long offset = base.nextOffset & 0x00FFFFFF;
		WordEntry out = new WordEntry();
		try {
			// Cancellation is checked before every read, so a cancelled task stops within one
			// field.
			if (cancel != null && cancel.cancelled()) {
				throw new InterruptedException();
			}
			stores[high].tryOpen();
			stores[high].seek(offset);
			if (cancel != null && cancel.cancelled()) {
				throw new InterruptedException();
			}
			// A record is two ints and a string, the same layout loadPages reads for each page
			// row.
			out.entryOffset = stores[high].readInt();
			if (cancel != null && cancel.cancelled()) {
				throw new InterruptedException();
			}
			out.nextOffset = stores[high].readInt();
			if (cancel != null && cancel.cancelled()) {
				throw new InterruptedException();
			}
			out.text = stores[high].readString();
			// The position counts words across the whole table, so the next record is one further
			// than its base.
			out.position = base.position + 1;
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure returns null, so callers treat null as an I/O error with
			// errorMessage set.
			errorMessage = "E01: B\u0142\u0105d podczas dost\u0119pu do systemu plik\u00F3w.";
			return null;
		} finally {
			// The store is closed after every record, so each call opens it again.
			stores[high].close();
		}
		return out;
	}

	public String errorMessage;
	public String label;

	/**
	 * Maps a store name ("i", "x" or a decimal store number) to a stream, which is read only after
	 * tryOpen succeeds.
	 */
	public abstract ResourceStream openStore(String storeName);

	/**
	 * Reads the index header in order: name, version, store count, key strings, then value
	 * strings. It returns true only when all of it was read.
	 */
	public final boolean loadIndex() {
		boolean success = false;
		try {
			ResourceStream stream = openStore("i");
			if (!stream.tryOpen()) {
				throw new DictionaryException("E05: Baza s\u0142ownika uszkodzona.");
			}
			try {
				if (dictionaryName.compareTo(stream.readString()) != 0) {
					throw new DictionaryException("E06: B\u0142\u0105d bazy s\u0142ownika.");
				}
				if (version != stream.readInt()) {
					throw new DictionaryException("E08: B\u0142\u0119dna wersja bazy s\u0142ownika.");
				}
				storeCount = stream.readInt();
				int keyCount = stream.readInt();
				keys = new WordKey[keyCount];
				for (int i = 0; i < keyCount; i++) {
					keys[i] = new WordKey();
					keys[i].key = stream.readString();
					// Each key is followed by a second string that is read only to move past it.
					stream.readString();
				}
				int valueCount = stream.readInt();
				values = new String[valueCount];
				for (int i = 0; i < valueCount; i++) {
					values[i] = stream.readString();
				}
				success = true;
			} finally {
				stream.close();
			}
		} catch (DictionaryException e) {
			errorMessage = e.getMessage();
		} catch (Exception e) {
			errorMessage = "E01: B\u0142\u0105d podczas dost\u0119pu do systemu plik\u00F3w.";
		}
		return success;
	}

	/**
	 * Store "x" holds rowSize and then, for each of the two tables, a row count followed by the
	 * rows.
	 */
	public final boolean loadPages() {
		boolean success = false;
		// The tables are allocated before reading, so a failure can leave them partly filled.
		pageTable = new WordEntry[2][];
		try {
			ResourceStream stream = openStore("x");
			try {
				if (!stream.tryOpen()) {
					throw new DictionaryException("E05: Baza s\u0142ownika uszkodzona.");
				}
				rowSize = stream.readInt();
				for (int i = 0; i < 2; i++) {
					int rows = stream.readInt();
					pageTable[i] = new WordEntry[rows];
					for (int j = 0; j < rows; j++) {
						pageTable[i][j] = new WordEntry();
						pageTable[i][j].entryOffset = stream.readInt();
						pageTable[i][j].nextOffset = stream.readInt();
						pageTable[i][j].text = stream.readString();
						// For example, with a rowSize of 50, row 3 stands for word 150.
						pageTable[i][j].position = j * rowSize;
					}
				}
				success = true;
			} finally {
				stream.close();
			}
		} catch (DictionaryException e) {
			errorMessage = e.getMessage();
		} catch (Exception e) {
			errorMessage = "E01: B\u0142\u0105d podczas dost\u0119pu do systemu plik\u00F3w.";
		}
		return success;
	}

	/**
	 * Stores value as 4 bytes in record 1 of "sdd", overwriting it when present. Errors are
	 * ignored.
	 */
	public static void saveValue(int value) {
		RecordStore db = null;
		byte[] bytes = IntBox.toBytes(value);
		try {
			try {
				db = RecordStore.openRecordStore("sdd", true);
				try {
					// getRecord serves as the existence check: InvalidRecordIDException sends a
					// missing record to addRecord, which gives ID 1 in a new store.
					db.getRecord(1);
					db.setRecord(1, bytes, 0, 4);
				} catch (InvalidRecordIDException e) {
					db.addRecord(bytes, 0, 4);
				}
			} finally {
				if (db != null) {
					db.closeRecordStore();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 when the store or its record can't be read.
	 */
	private static int loadValue() {
		RecordStore db = null;
		int value = 0;
		try {
			try {
				db = RecordStore.openRecordStore("sdd", false);
				value = IntBox.fromBytes(db.getRecord(1));
			} finally {
				if (db != null) {
					db.closeRecordStore();
				}
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Chooses page table 0 or 1 for all navigation; swapBuffers flips it.
	 */
	private int activeIndex;

	public abstract int getCount();

	public abstract boolean isReady();

	/**
	 * Stream i is named by the decimal i, so the top byte of an offset indexes straight into
	 * stores.
	 */
	public final void openStores() {
		stores = new ResourceStream[storeCount];
		for (int i = 0; i < storeCount; i++) {
			stores[i] = openStore(String.valueOf(i));
		}
	}

	/**
	 * Returns up to count words ending just before base, in ascending order, or null when base is
	 * the first word or a word can't be read.
	 */
	public final WordEntry[] fetchPrevious(WordEntry base, int count,
			BackgroundTask cancel) throws InterruptedException {
		// For example, with rowSize 10, index 25 and count 8: start 17, row 1, offset 7 and length
		// 8. The walk reads words 11 to 16 from row word 10, and the loop then reads words 17 to
		// 24.
		int index = getIndex(base);
		if (index == 0) {
			return null;
		}
		WordEntry[] out;
		int start = index - count;
		if (start < 0) {
			start = 0;
		}
		int row = start / rowSize;
		int offset = start % rowSize;
		// The length is min(index, count) because start was clamped at 0.
		int length = index < count ? index : count;
		out = new WordEntry[length];
		WordEntry current = null;
		// The walk stops one word before start, so the first read below yields start itself.
		if (offset > 0) {
			current = pageTable[activeIndex][row];
			for (offset--; offset != 0; offset--) {
				current = readRecord(current, cancel);
				if (current == null) {
					return null;
				}
			}
		}
		for (int i = 0; i < length; i++) {
			// When start falls on a row boundary, the row entry itself is the first word and no
			// read is needed.
			if (current == null) {
				current = pageTable[activeIndex][row];
				out[i] = current;
			} else {
				current = readRecord(current, cancel);
				if (current == null) {
					return null;
				}
				out[i] = current;
			}
		}
		return out;
	}

	public final WordEntry[] fetchNext(WordEntry base, int count,
			BackgroundTask cancel) throws InterruptedException {
		// Returns up to count words after base, or null at the end or when a word can't be read.
		int available = countAfter(base, cancel);
		// Zero words after base means it is the last word.
		if (available == 0) {
			return null;
		}
		int length = available < count ? available : count;
		WordEntry[] out = new WordEntry[length];
		WordEntry current = base;
		for (int i = 0; i < length; i++) {
			current = readRecord(current, cancel);
			if (current == null) {
				return null;
			}
			out[i] = current;
		}
		return out;
	}

	public final String keyAt(byte index) {
		return keys[index].key;
	}

	public final int countAfter(WordEntry base, BackgroundTask cancel)
			throws InterruptedException {
		// The last page row is counted as the final word. For example, 5 rows with rowSize 10 give
		// 41 words, and base 38 has 2 after it.
		int total = (pageTable[activeIndex].length - 1) * rowSize + 1;
		int index = getIndex(base);
		return total - index - 1;
	}

	/**
	 * Bisects the active page rows until two neighbouring rows bracket key, then reads forward
	 * from the lower row. It returns the first word that is not less than key under
	 * TextCodec.compare, and returns the first row for an empty key.
	 */
	public final WordEntry findNode(String key, BackgroundTask cancel)
			throws InterruptedException {
		if (key.length() == 0) {
			return pageTable[activeIndex][0];
		}
		int left = 0;
		int right = pageTable[activeIndex].length - 1;
		while (true) {
			if (cancel != null && cancel.cancelled()) {
				throw new InterruptedException();
			}
			// With two rows left, a key beyond either row returns that row without reading any
			// records.
			if (right - left + 1 == 2) {
				WordEntry upper = pageTable[activeIndex][right];
				WordEntry lower = pageTable[activeIndex][left];
				if (TextCodec.compare(key, upper.text) > 0) {
					return upper;
				}
				if (TextCodec.compare(key, lower.text) < 0) {
					return lower;
				}
				WordEntry row = lower;
				// The walk continues only while the chain has not moved past the upper row's next
				// link.
				while (row.nextOffset <= upper.nextOffset) {
					if (TextCodec.compare(key, row.text) <= 0) {
						return row;
					}
					row = readRecord(row, cancel);
				}
			}
			// couldn't find it yet, just go on
			int count = right - left + 1;
			// For example, left 0 and right 5 give count 6 and mid 3. Mid stays in the range, so
			// both ends keep bracketing the key until two rows remain.
			int mid = count / 2 + left;
			if (TextCodec.compare(key, pageTable[activeIndex][mid].text) > 0) {
				left = mid;
			} else {
				right = mid;
			}
		}
	}

	/**
	 * Indexed by the top byte of a record offset and filled by openStores.
	 */
	public ResourceStream[] stores;

	/**
	 * onLoaded runs on the new thread, not on the caller's thread.
	 */
	public final void startLoad(WordEntry base) {
		task = base;
		new Thread(this).start();
	}

	/**
	 * Reads, in order, a pronunciation length and its bytes, a label length and its bytes, and a
	 * section count. Each section holds meanings followed by example and translation pairs.
	 */
	public final void run() {
		Lexicon entry = new Lexicon();
		entry.word = task.text;
		// The store number comes from the top byte of entryOffset, as it does for nextOffset in
		// readRecord.
		ResourceStream stream = openStore(String
				.valueOf((task.entryOffset & 0xFF000000L) >> 24));
		try {
			if (!stream.tryOpen()) {
				throw new DictionaryException("E02: Brak folderu bazy s\u0142ownika.");
			}
			stream.seek(task.entryOffset & 0x00FFFFFF);
			byte[] header = new byte[1];
			// Resetting the byte first means a read that stores nothing gives a count of 0.
			header[0] = 0;
			stream.read(header, 0, 1);
			// Lengths are signed bytes, so only 1 to 127 bytes are read.
			if (header[0] > 0) {
				byte[] data = new byte[header[0]];
				stream.read(data, 0, header[0]);
				entry.pronunciation = "[" + TextCodec.decode(data) + "]";
			}
			header[0] = 0;
			stream.read(header, 0, 1);
			if (header[0] > 0) {
				entry.labels = new byte[header[0]];
				stream.read(entry.labels, 0, header[0]);
			}
			header[0] = 0;
			stream.read(header, 0, 1);
			entry.sections = new Section[header[0]];
			for (int i = 0; i < header[0]; i++) {
				entry.sections[i] = new Section();
				byte[] meaningCount = new byte[1];
				meaningCount[0] = 0;
				stream.read(meaningCount, 0, 1);
				entry.sections[i].meanings = new WordInfo[meaningCount[0]];
				for (int j = 0; j < meaningCount[0]; j++) {
					entry.sections[i].meanings[j] = new WordInfo();
					entry.sections[i].meanings[j].word = stream.readString();
					byte[] present = new byte[1];
					stream.read(present, 0, 1);
					// A reading follows only when the flag byte equals 1.
					if (present[0] == 1) {
						entry.sections[i].meanings[j].reading = stream.readString();
					}
					byte[] noteSize = new byte[1];
					stream.read(noteSize, 0, 1);
					if (noteSize[0] > 0) {
						byte[] data = new byte[noteSize[0]];
						stream.read(data, 0, noteSize[0]);
						entry.sections[i].meanings[j].note = "[" + TextCodec.decode(data) + "]";
					}
				}
				byte[] keyCount = new byte[1];
				stream.read(keyCount, 0, 1);
				// The count on disk covers both examples and translations, so it is halved to get the
				// number of pairs.
				keyCount[0] = (byte) (keyCount[0] / 2);
				if (keyCount[0] > 0) {
					entry.sections[i].examples = new String[keyCount[0]];
					entry.sections[i].translations = new String[keyCount[0]];
					for (int j = 0; j < keyCount[0]; j++) {
						entry.sections[i].examples[j] = stream.readString();
						entry.sections[i].translations[j] = stream.readString();
					}
				}
			}
		} catch (DictionaryException e) {
			entry = null;
			errorMessage = e.getMessage();
		} catch (Exception e) {
			entry = null;
			errorMessage = "E01: B\u0142\u0105d podczas dost\u0119pu do systemu plik\u00F3w.";
		} finally {
			stream.close();
		}
		// Reached after the stream is closed, with a null entry on failure.
		onLoaded(entry);
	}

	/**
	 * Uses the stored position, which page rows set and readRecord increases by one per word.
	 */
	public static int getIndex(WordEntry base) throws InterruptedException {
		return base.position;
	}

	public String dictionaryName;

	/**
	 * Indexed as [activeIndex][row], where row r holds the word at position r * rowSize.
	 */
	public WordEntry[][] pageTable;

	public DictionaryReader(String name, String label) {
		dictionaryName = name;
		activeIndex = 0;
		version = loadValue();
	}

	/**
	 * Only the choice of table changes, and nothing is reloaded.
	 */
	public final void swapBuffers() {
		activeIndex = (activeIndex == 0) ? 1 : 0;
	}
}
