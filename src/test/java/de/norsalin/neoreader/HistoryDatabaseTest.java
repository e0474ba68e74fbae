package de.norsalin.neoreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.util.Base64;

import de.norsalin.neoreadersdk.CodeType;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

	private final HistoryDatabase hdb = new HistoryDatabase(RuntimeEnvironment.getApplication());

	@Test
	public void codeSurvivesExportDeleteImport() throws Exception {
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
		assertArrayEquals(code, Base64.decode(c.getString(2), 2));
		assertEquals(CodeType.AZTEC, CodeType.Factory(c.getInt(3)));
		assertEquals(1000L, c.getLong(4));
	}

	@Test
	public void knownCodeAndTypeOnlyRefreshTimestamp() throws Exception {
		byte[] code = "1234567890128".getBytes("UTF-8");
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
}
