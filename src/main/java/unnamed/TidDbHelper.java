/*
 * SQLite helper over a single table keyed by IMEI and IMSI. saveTid writes a row, the getters read
 * one column of a row through a shared query helper, deleteTid removes a row and getAllTids lists
 * every tid. The database is opened on the first read or write.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal ids (tid) and client keys the gateway gave this device, one row per IMEI and
 * IMSI.
 */
public class TidDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "msp.db";

    private static final String TABLE = "tb_tid";

    private static final String WHERE = "imei=? and imsi=?";

    public TidDbHelper(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key allows at most one row per IMEI and IMSI pair, and saveTid's
        // replace relies on that.
        db.execSQL("create table " + TABLE + " (imei text, imsi text, tid text, key_tid text,"
                + " dt integer, primary key (imei, imsi))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the row of this IMEI and IMSI; its time is now.
     */
    public void saveTid(String imei, String imsi, String tid, String key) {
        ContentValues values = new ContentValues();
        values.put("imei", imei);
        values.put("imsi", imsi);
        values.put("tid", tid);
        values.put("key_tid", key);
        values.put("dt", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes any old row with the same key and inserts this one, so tid, key
        // and time are overwritten together.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getTid(String imei, String imsi) {
        return query("tid", imei, imsi);
    }

    public String getKey(String imei, String imsi) {
        return query("key_tid", imei, imsi);
    }

    /**
     * 0 when there is no row.
     */
    public long getTimeStamp(String imei, String imsi) {
        String dt = query("dt", imei, imsi);
        // dt comes back through getString as decimal text, which parseLong turns back into the
        // stored millis; for example, "12345" becomes 12345L.
        return dt == null ? 0 : Long.parseLong(dt);
    }

    public void deleteTid(String imei, String imsi) {
        getWritableDatabase().delete(TABLE, WHERE, new String[] { imei, imsi });
    }

    /**
     * Every tid kept, of any IMEI and IMSI.
     */
    public List<String> getAllTids() {
        List<String> tids = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "tid" }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            tids.add(cursor.getString(0));
        }
        cursor.close();
        return tids;
    }

    private String query(String column, String imei, String imsi) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] { column }, WHERE,
                new String[] { imei, imsi }, null, null, null);
        // Returns null when no row matches or when the column is SQL NULL, and closes the cursor
        // before returning.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
