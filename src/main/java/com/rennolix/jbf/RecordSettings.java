package com.rennolix.jbf;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import unnamed.HttpUtil;

/** Key/value settings kept in the last record as "key:value@key:value@". */
public final class RecordSettings {

    private RecordStore store;
    private final Hashtable values = new Hashtable();

    public RecordSettings(String fileName) {
        try {
            store = RecordStore.openRecordStore(fileName, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.load();
    }

    private void load() {
        values.clear();
        try {
            // Record IDs start at 1, so a next ID above 1 means a record was added at some point;
            // the newest ID is read.
            if (store.getNextRecordID() > 1) {
                String[] valueSet = HttpUtil.split(new String(store.getRecord(store.getNextRecordID() - 1)), '@');
                for (int i = 0; i < valueSet.length; i++) {
                    // Skips empty pieces, such as the one after the last '@'. The value follows the
                    // last ':', so keys such as "score:mytop" come back intact; a value that contains
                    // ':', or a key or value that contains '@', will not.
                    if (valueSet[i].length() > 1) {
                        int colon = valueSet[i].lastIndexOf(':');
                        values.put(valueSet[i].substring(0, colon), valueSet[i].substring(colon + 1));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void save() {
        try {
            if (store.getNumRecords() > 0) {
                // Only one record is kept: the newest is deleted before the replacement is added.
                store.deleteRecord(store.getNextRecordID() - 1);
            }
            String newRecord = "";
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                Object val = values.get(key);
                newRecord = new StringBuffer(newRecord)
                        .append(key)
                        .append(":")
                        .append(val)
                        .append("@")
                        .toString();
            }
            // The length is in bytes, which non-ASCII text has more of than characters.
            byte[] record = newRecord.getBytes();
            store.addRecord(record, 0, record.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final String getValue(String key) {
        return (String) values.get(key);
    }

    /**
     * Each call rewrites the whole record; set changes memory only, until save is called.
     */
    public final void remove(String k) {
        values.remove(k);
        save();
    }

    public final void setAndSave(String k, String v) {
        values.put(k, v);
        save();
    }

    public final void set(String k, String v) {
        values.put(k, v);
    }


}
