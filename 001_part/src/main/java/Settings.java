/*
 * Keeps three integer settings in the record store "settings" as records 1, 2 and 3, each 4 bytes
 * through IntBox. The constructor loads them, and any failure sets all three to their defaults.
 * save deletes the whole store and adds the records again in order, so their IDs match what load
 * reads.
 */
import javax.microedition.rms.RecordStore;

public final class Settings {
	public Settings() {
		load();
	}

	public int keyDelay;
	public int timezoneOffset;
	public int fontSize;

	public final void load() {
		RecordStore db = null;
		try {
			try {
				db = RecordStore.openRecordStore("settings", false);
				keyDelay = IntBox.fromBytes(db.getRecord(1));
				timezoneOffset = IntBox.fromBytes(db.getRecord(2));
				fontSize = IntBox.fromBytes(db.getRecord(3));
			} finally {
				if (db != null) {
					db.closeRecordStore();
				}
			}
		} catch (Exception e) {
			// A single unreadable record resets all three values, not just the one that failed.
			resetDefaults();
		}
	}

	public final void resetDefaults() {
		keyDelay = 1500;
		timezoneOffset = 60;
		fontSize = 0;
	}

	public final void save() {
		RecordStore db = null;
		try {
			// The delete fails silently when there is no store yet.
			RecordStore.deleteRecordStore("settings");
		} catch (Exception e) {
		}
		try {
			try {
				db = RecordStore.openRecordStore("settings", true);
				// The order of adds sets record IDs 1, 2 and 3, which load relies on.
				db.addRecord(IntBox.toBytes(keyDelay), 0, 4);
				db.addRecord(IntBox.toBytes(timezoneOffset), 0, 4);
				db.addRecord(IntBox.toBytes(fontSize), 0, 4);
			} finally {
				if (db != null) {
					db.closeRecordStore();
				}
			}
		} catch (Exception e) {
		}
	}
}
