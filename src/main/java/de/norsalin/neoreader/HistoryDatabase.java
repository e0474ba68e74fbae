/*
 * Keeps a scan history in a private SQLite table and exposes it as a cursor, newest first and
 * capped at size rows. Most methods open the database again if it is closed, make sure mCursor
 * exists, and skip and log their work while another thread holds the database lock. They then run
 * SQL built from quoted values and log SQLite and runtime failures instead of throwing. Codes are
 * stored Base64-encoded, and protection is stored as the text 'true' or 'false', which cleanup,
 * deleteAll and the export ordering compare against. Inserts are followed by cleanup, which trims
 * the table back to size rows. CSV export and import round-trip the table, and importNeoReader1
 * moves rows from an older journal table through insertCode.
 */
package de.norsalin.neoreader;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;
import android.util.Log;

import de.norsalin.neoreadersdk.CodeType;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;

public class HistoryDatabase
    implements HistoryTableChanger {
    private static final String TAG = "NeoReader";

    /**
     * Null until open runs and again after close; methods test it together with isOpen to reopen
     * on demand.
     */
    private SQLiteDatabase db = null;
    /**
     * The list cursor: replaced by createCursor, and returned by requery and getHistoryCursor.
     */
    private Cursor         mCursor = null;
    private Context        mContext;
    /**
     * Row cap used three ways: as the LIMIT of the list cursor, as the most rows cleanup keeps,
     * and as the protected-row count at which inserts stop.
     */
    private int size = 10000;

    /**
     * Order matters: createCursor and cleanup both use db, so open must run first; a failed open
     * throws SQLiteException out of the constructor.
     */
    HistoryDatabase(Context context)
    throws SQLiteException {
        mContext = context;

        // open or create the database and table
        open();

        // Open the cursor
        createCursor();

        // Cleanup
        cleanup();
    }

    /**
     * Closes any current handle before opening a new one; CREATE TABLE IF NOT EXISTS keeps
     * existing rows when the database is opened again.
     */
    public void open() {
        if (db != null) {
            db.close();
        }

        Log.d(TAG, "HistoryDatabase opened");

        db = mContext.openOrCreateDatabase("NeoReaderDB", Context.MODE_PRIVATE, null);

        if (db == null) {
            throw new SQLiteException("openOrCreateDatabase failed");
        }

        // Column indexes read elsewhere: 0 _id, 1 title, 2 Base64 code, 3 type value, 4 timestamp,
        // 5 protection text.
        db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY,title TEXT, code TEXT, type INTEGER, timestamp INTEGER, protected TEXT)");
    }

    /**
     * Setting db to null makes the open checks in the other methods reopen it on their next call.
     */
    public void close() {
        if (db != null) {
            Log.d(TAG, "HistoryDatabase closed");
            db.close();
            db = null;
        }
    }

    private void createCursor()  {
        // With more than size rows, only the newest size rows appear.
        mCursor = db.rawQuery("SELECT * FROM history ORDER BY timestamp DESC LIMIT " + String.valueOf(size), null);
    }

    /**
     * Builds a fresh cursor so rows changed since the last query show up; getHistoryCursor keeps
     * returning the previous object until this runs.
     */
    public Cursor requery() {
        if (db == null || !db.isOpen()) {
            // re-open the database if needed
            open();
        }

        createCursor();
        return mCursor;
    }

    public Cursor getHistoryCursor() {
        return mCursor;
    }

    /**
     * A row matching both the Base64 code and the type only gets the new timestamp, keeping its
     * title and protection; otherwise a new row is inserted and the table is trimmed. Returns true
     * for an insert or an update, and false when the lock is held, when size rows are already
     * protected, or after a logged exception.
     */
    public boolean insertCode(String title, byte[] code, CodeType ct, long timestamp, boolean protect) {
        boolean stored = false;
        Cursor c1 = null;
        Cursor c2 = null;
        // NO_WRAP keeps line breaks out of the stored text, which the line-based CSV export relies
        // on.
        String b64Code = Base64.encodeToString(code, Base64.NO_WRAP);
        String escCode = DatabaseUtils.sqlEscapeString(b64Code);
        String escTitle = DatabaseUtils.sqlEscapeString(title);

        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                // Another thread holding the lock turns the call into a no-op that only logs, and
                // stored stays false.
                Log.e(TAG, "insertCode: History db is locked");
            } else {
                // Check if the code is already stored
                String sql = "SELECT * FROM history WHERE code=" + escCode + " AND type=" + String.valueOf(ct.value());
                c1 = db.rawQuery(sql, null);

                if (c1.getCount() == 0) {
                    // Check for all protected entries
                    sql = "SELECT * FROM history WHERE protected='true'";
                    c2 = db.rawQuery(sql, null);

                    // Example: with size 10000 and 10000 protected rows, the count is not below
                    // size, so nothing is inserted and false is returned; cleanup could not make
                    // room, because it keeps protected rows first.
                    if (c2.getCount() < size) {
                        sql = "INSERT INTO history (title, code, type, timestamp, protected) VALUES("
                              + escTitle + ", "
                              + escCode + ", "
                              + String.valueOf(ct.value()) + ", "
                              + Long.toString(timestamp) + ", "
                              + "'" + Boolean.toString(protect) + "'" + ")";
                        db.execSQL(sql);
                        // Trims right after the insert so the new row pushes out the lowest-ranked
                        // one once the table is full.
                        cleanup();
                        stored = true;
                    }
                } else {
                    // Update the timestamp entry
                    sql = "UPDATE history SET timestamp=" + Long.toString(timestamp)
                          + " WHERE code=" + escCode + " AND type=" + String.valueOf(ct.value());
                    db.execSQL(sql);
                    stored = true;
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c1 != null) {
                c1.close();
            }
            if (c2 != null) {
                c2.close();
            }
        }
        return stored;
    }

    /**
     * Works like insertCode but for CSV rows: a duplicate code and type takes the imported title,
     * timestamp and protection rather than just the timestamp, and nothing is returned.
     */
    private void importCode(String title, byte[] code, CodeType ct, long timestamp, boolean protect) {
        Cursor c1 = null;
        Cursor c2 = null;
        String b64Code = Base64.encodeToString(code, Base64.NO_WRAP);
        String escCode = DatabaseUtils.sqlEscapeString(b64Code);
        String escTitle = DatabaseUtils.sqlEscapeString(title);

        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "importCode: History db is locked");
            } else {
                // Check if the code is already stored
                String sql = "SELECT * FROM history WHERE code=" + escCode + " AND type=" + String.valueOf(ct.value());
                c1 = db.rawQuery(sql, null);

                if (c1.getCount() == 0) {
                    // Check for all protected entries
                    sql = "SELECT * FROM history WHERE protected='true'";
                    c2 = db.rawQuery(sql, null);

                    if (c2.getCount() < size) {
                        sql = "INSERT INTO history (title, code, type, timestamp, protected) VALUES("
                              + escTitle + ", "
                              + escCode + ", "
                              + String.valueOf(ct.value()) + ", "
                              + Long.toString(timestamp) + ", "
                              + "'" + Boolean.toString(protect) + "'" + ")";
                        db.execSQL(sql);
                        cleanup();
                    }
                } else {
                    // Update the entry
                    sql = "UPDATE history SET title =" + escTitle + ", timestamp=" + Long.toString(timestamp)
                          + ", protected=" + "'" + Boolean.toString(protect) + "'"
                          + " WHERE code=" + escCode + " AND type=" + String.valueOf(ct.value());
                    db.execSQL(sql);
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c1 != null) {
                c1.close();
            }
            if (c2 != null) {
                c2.close();
            }
        }
    }

    /**
     * Sorting the protection text descending puts 'true' before 'false', then newest first, so the
     * rows past position size are the oldest unprotected ones. Protected rows are reached only
     * when they alone exceed size.
     */
    public void cleanup() {
        Cursor c = null;

        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "cleanup: History db is locked");
                return;
            }

            String sql = "SELECT * FROM history ORDER BY protected DESC, timestamp DESC";
            c = db.rawQuery(sql, null);

            if (c.getCount() > size) {
                // Example: 10003 rows with size 10000; the cursor starts at index 10000, and the
                // loop deletes the rows at 10000, 10001 and 10002 by the _id in column 0.
                c.moveToPosition(size);

                for (int i = size; i < c.getCount(); i++) {
                    sql = "DELETE FROM history WHERE _id=" + c.getString(0);
                    db.execSQL(sql);
                    c.moveToNext();
                }
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Only unprotected rows are removed, so protected entries survive a clear.
     */
    public void deleteAll() {
        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "deleteAll: History db is locked");
            } else {
                String sql = "DELETE FROM history WHERE protected='false'";
                db.execSQL(sql);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Deletes the row with this _id whether it is protected or not.
     */
    public void delete(long id) {
        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "delete: History db is locked");
            } else {
                String sql = "DELETE FROM history WHERE _id=" + String.valueOf(id);
                db.execSQL(sql);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Writes 'true' or 'false' as text, the values that cleanup and deleteAll compare.
     */
    public void setProtection(long id, boolean protect) {
        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "setProtection: History db is locked");
            } else {
                String sql = "UPDATE history SET protected='" + Boolean.toString(protect) + "'"
                      + " WHERE _id=" + String.valueOf(id);
                db.execSQL(sql);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void setTitle(long id, String title) {
        String escTitle = DatabaseUtils.sqlEscapeString(title);

        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "setTitle: History db is locked");
            } else {
                String sql = "UPDATE history SET title=" + escTitle
                             + " WHERE _id=" + String.valueOf(id);
                db.execSQL(sql);
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void setTimestamp(long id, long timestamp) {
        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "setTimestamp: History db is locked");
            } else {
                String sql = "UPDATE history SET timestamp=" + Long.toString(timestamp)
                      + " WHERE _id=" + String.valueOf(id);
                db.execSQL(sql);
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Writes one line per row, protected rows first and then newest, with fields for title, code,
     * type, timestamp and protection, each followed by ';'. The title is Base64-encoded so a ';'
     * or a line break inside it cannot break the format. This method does no lock check.
     */
    public void exportCSV(File file) throws IOException {
        Cursor c = null;
        PrintWriter writer = null;
        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            String sql = "SELECT * FROM history ORDER BY protected DESC, timestamp DESC";
            c = db.rawQuery(sql, null);

            writer = new PrintWriter(file);
            c.moveToPosition(0);

            for (int i = 0; i < c.getCount(); i++) {
                // Column 2 is already Base64 in storage, so it is written as stored.
                writer.append(Base64.encodeToString((c.getString(1)).getBytes(), Base64.NO_WRAP))
                      .append(';')
                      .append(c.getString(2))
                      .append(';')
                      .append(String.valueOf(c.getLong(3)))
                      .append(';')
                      .append(String.valueOf(c.getLong(4)))
                      .append(';')
                      .append(c.getString(5))
                      .append(';')
                      .append(System.getProperty("line.separator"));
                c.moveToNext();
            }
            writer.flush();
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
            if (writer != null) {
                // PrintWriter records write errors instead of throwing, so checkError is where a
                // failed write shows up; the writer is closed before the IOException is thrown.
                if (writer.checkError()) {
                    writer.close();
                    throw new IOException();
                }
                writer.close();
            }
        }
    }

    /**
     * Reads the format that exportCSV writes and passes each line to importCode, which merges rows
     * by code and type. A malformed line throws a RuntimeException that ends the loop, and lines
     * read before it stay imported.
     */
    public void importCSV(File file) throws IOException {
        FileReader fr = null;
        LineNumberReader lreader = null;

        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Call createCursor if the cursor is not available
            if (mCursor == null) {
                // Open the cursor
                createCursor();
            }

            // Check if database is locked
            if (db.isDbLockedByOtherThreads()) {
                Log.e(TAG, "importCSV: History db is locked");
                return;
            }

            fr = new FileReader(file);
            lreader = new LineNumberReader(fr);
            String line = null;

            while ((line = lreader.readLine()) != null) {
                // split drops the empty field after the trailing ';', so a well-formed line gives
                // five columns. Fewer columns, bad Base64 or bad numbers throw. The title is
                // decoded back to a String, but the code stays as bytes because importCode encodes
                // it again.
                String[] column = line.split(";");
                importCode(new String(Base64.decode(column[0], Base64.NO_WRAP)), Base64.decode(column[1], Base64.NO_WRAP),
                      CodeType.Factory(Integer.parseInt(column[2])), Long.parseLong(column[3]), Boolean.parseBoolean(column[4]));
            }
        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (lreader != null) {
                lreader.close();
            }

            if (fr != null) {
                fr.close();
            }
        }
    }

    /**
     * Import data from old NeoReader History table into new format
     */
    public void importNeoReader1()
    throws IOException {
        Cursor c = null;
        try {
            if (db == null || !db.isOpen()) {
                // re-open the database if needed
                open();
            }

            // Without a journal table, this query throws a SQLiteException that is only logged,
            // and nothing changes.
            String sql = "SELECT * FROM journal ORDER BY favourite DESC, timestamp DESC";
            c = db.rawQuery(sql, null);

            c.moveToPosition(0);

            boolean copied = true;
            for (int i = 0; i < c.getCount(); i++) {
                // The old code text's bytes go through insertCode, which Base64-encodes them like
                // a fresh scan; a duplicate only updates its timestamp and still returns true.
                if (!insertCode(c.getString(1), c.getString(2).getBytes(), CodeType.Factory(c.getInt(3)), c.getLong(4), Boolean.parseBoolean(c.getString(5))))
                    copied = false;
                c.moveToNext();
            }

            // Dropped only after every row was stored, so a later call finds no journal table.
            // A row that insertCode did not store keeps the table.
            if (copied) {
                sql = "DROP TABLE journal";
                db.execSQL(sql);
            }

        } catch (SQLiteException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (RuntimeException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
