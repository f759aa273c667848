import javax.microedition.rms.RecordStore;

public final class Settings {
	public Settings() {
		load();
	}

	public int timeoutMs;
	public int maxItems;
	public int mode;

	public final void load() {
		RecordStore db = null;
		try {
			try {
				db = RecordStore.openRecordStore("settings", false);
				// The records are read by id in the order save writes them. If any one is missing
				// or unreadable, all three are reset.
				timeoutMs = IntBox.fromBytes(db.getRecord(1));
				maxItems = IntBox.fromBytes(db.getRecord(2));
				mode = IntBox.fromBytes(db.getRecord(3));
			} finally {
				if (db != null) {
					db.closeRecordStore();
				}
			}
		} catch (Exception e) {
			resetDefaults();
		}
	}

	public final void resetDefaults() {
		timeoutMs = 1500;
		maxItems = 60;
		mode = 0;
	}

	public final void save() {
		RecordStore db = null;
		try {
			// The store is deleted first so that addRecord assigns ids 1, 2 and 3 again.
			RecordStore.deleteRecordStore("settings");
		} catch (Exception e) {
		}
		try {
			try {
				db = RecordStore.openRecordStore("settings", true);
				db.addRecord(IntBox.toBytes(timeoutMs), 0, 4);
				db.addRecord(IntBox.toBytes(maxItems), 0, 4);
				db.addRecord(IntBox.toBytes(mode), 0, 4);
			} finally {
				if (db != null) {
					db.closeRecordStore();
				}
			}
		} catch (Exception e) {
		}
	}
}
