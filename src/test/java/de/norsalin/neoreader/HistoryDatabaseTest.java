/*
 * Exercises HistoryDatabase directly against Robolectric's SQLite: a CSV round trip, the merge
 * rule for codes that are already stored, and the one-time import of an older journal table. Rows
 * are read back through requery, and its columns are used by index: 1 is the title, 2 the Base64
 * code, 3 the type value, 4 the timestamp and 5 the protected flag as text.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import de.norsalin.neoreadersdk.CodeType;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

	/**
	 * Each test method gets a fresh instance, because JUnit creates a new test object for every
	 * test.
	 */
	private final HistoryDatabase hdb = new HistoryDatabase(RuntimeEnvironment.getApplication());

	@Test
	public void codeSurvivesExportDeleteImport() throws Exception {
		// Both the code and the title hold a semicolon and a non-ASCII letter, so the round trip
		// passes only if the CSV keeps both intact.
		byte[] code = "http://example.com/ä;b".getBytes("UTF-8");
		hdb.insertCode("Title; with ä", code, CodeType.AZTEC, 1000L, false);
		File csv = File.createTempFile("history", ".csv");
		hdb.exportCSV(csv);
		hdb.deleteAll();
		assertEquals(0, hdb.requery().getCount());

		hdb.importCSV(csv);
		Cursor c = hdb.requery();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Title; with ä", c.getString(1));
		// The code column holds the bytes as Base64 without line breaks.
		assertArrayEquals(code, Base64.decode(c.getString(2), Base64.NO_WRAP));
		assertEquals(CodeType.AZTEC, CodeType.Factory(c.getInt(3)));
		assertEquals(1000L, c.getLong(4));
	}

	@Test
	public void knownCodeAndTypeOnlyRefreshTimestamp() throws Exception {
		byte[] code = "1234567890128".getBytes("UTF-8");
		// The second insert has the same bytes and type, so it keeps the first title and protected
		// flag but takes the newer timestamp: title "first", time 2000, protected "true".
		hdb.insertCode("first", code, CodeType.EAN13, 1000L, true);
		hdb.insertCode("second", code, CodeType.EAN13, 2000L, false);
		Cursor c = hdb.requery();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("first", c.getString(1));
		assertEquals(2000L, c.getLong(4));
		assertEquals("true", c.getString(5));

		// the same content under another type is another entry
		hdb.insertCode("other", code, CodeType.CODE128, 3000L, false);
		assertEquals(2, hdb.requery().getCount());
	}

	@Test
	public void oldJournalIsKeptWhileARowOfItIsNotStored() throws Exception {
		hdb.requery();
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("NeoReaderDB", 0, null);
		// 10000 protected codes: no room for another one
		db.execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 10000) "
				+ "INSERT INTO history (title, code, type, timestamp, protected) SELECT 'kept', i, 12, i, 'true' FROM n");
		// The journal table follows the older layout, which has a favourite column where history
		// has protected.
		db.execSQL("CREATE TABLE journal (_id INTEGER PRIMARY KEY, title TEXT, code TEXT, type INTEGER, timestamp INTEGER, favourite TEXT)");
		db.execSQL("INSERT INTO journal (title, code, type, timestamp, favourite) VALUES (?, ?, ?, ?, ?)",
				new Object[] { "Site", "http://example.org", CodeType.DM.value(), 2000L, "false" });
		// The history already holds 10000 protected rows, so the journal row cannot be stored, and
		// the journal table must still hold its one row afterwards.
		hdb.importNeoReader1();
		Cursor c = db.rawQuery("SELECT title FROM journal", null);
		assertEquals(1, c.getCount());
		c.close();
		db.close();
	}
}
