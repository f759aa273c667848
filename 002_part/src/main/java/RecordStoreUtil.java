import javax.microedition.rms.RecordStore;

/**
 * Read-only helpers for a record store. A store that can't be opened is null, and every helper
 * takes null.
 */
public final class RecordStoreUtil {

    public static RecordStore openStore(String name) {
        try {
            return RecordStore.openRecordStore(name, false);
        } catch (Exception e) {
            return null;
        }
    }

    public static int nextRecordId(RecordStore store) {
        try {
            return store.getNextRecordID();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The id of the first record whose bytes hold the text, or -1 if none does.
     */
    public static int findRecord(RecordStore store, String text) {
        int next = nextRecordId(store);
        for (int id = 1; id < next; id++) {
            try {
                if (new String(store.getRecord(id)).indexOf(text) != -1) {
                    return id;
                }
            } catch (Exception e) {
                // a deleted record: go on with the next id
            }
        }
        return -1;
    }

    public static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
