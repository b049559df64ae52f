/*
 * Saves and loads whole byte arrays by record ID in a named MIDP record store, opening and closing
 * the store on each call. Record IDs are treated as running from 1 to the number of records.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

    private RecordStore recordStore;
    String recordName;

    public RecordStorage(String recordName) {
        this.recordName = recordName;
    }

    public boolean saveRecord(int recordId, byte[] data) {
        recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
        } catch (RecordStoreException e) {
        }
        if (recordStore == null) {
            return false;
        }
        try {
            // An ID past the record count appends a new record whose ID the store picks: on an
            // empty store saveRecord(5, data) creates record 1. IDs from 1 to the count overwrite
            // in place; 0 or less writes nothing.
            if (recordId > recordStore.getNumRecords()) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                for (int index = 1; index <= recordStore.getNumRecords(); index++) {
                    if (index == recordId) {
                        recordStore.setRecord(index, data, 0, data.length);
                    }
                }
            }
        } catch (RecordStoreException e) {
        }
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // false only when the store could not be opened; a write error is caught and still gives
        // true.
        return true;
    }

    public byte[] loadRecord(int recordId) {
        boolean found = false;
        try {
            recordStore = RecordStore.openRecordStore(recordName, false);
        } catch (RecordStoreException e) {
        }
        if (recordStore == null) {
            return null;
        }
        byte[] data = null;
        try {
            for (int index = 1; index <= recordStore.getNumRecords(); index++) {
                if (index == recordId) {
                    data = recordStore.getRecord(index);
                    found = true;
                }
            }
        } catch (RecordStoreException e) {
        }
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // null when no record numbered 1 to the count has that ID.
        if (found) {
            return data;
        }
        return null;
    }
}
