/*
 * Saves a Settings profile to SharedPreferences and loads it back, showing that each value
 * round-trips, that keys Settings doesn't own survive, and that clone gives an independent copy. A
 * second test starts from an older profile that holds only uuid and language. Missing keys then
 * take first-run defaults, and saving writes the full current set.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final SharedPreferences prefs =
			RuntimeEnvironment.getApplication().getSharedPreferences("NeoReader4Prefs", 0);

	@Test
	public void savedProfileLoadsBackAndKeepsOtherKeys() {
		// A key that Settings doesn't own, written first so the test can show that save leaves it
		// in place.
		prefs.edit().putString("access_token", "tok").commit();
		UUID uuid = UUID.randomUUID();
		// Argument order: autofocus period, camera id, sound index, prompt, close, 1D, DM, QR,
		// Aztec, PDF417, language, country, gender, age, location, uuid, version code, news URL,
		// news shown.
		Settings s = new Settings(0, 1, 3, false, true, false, true, false, true, false,
				Language.Abbreviation.PL, Country.Abbreviation.DE, Gender.Abbreviation.F, "42",
				false, uuid, 17, "http://news.example/a.pdf", true);
		s.save(prefs);

		// the keys the activity itself reads on the next start
		assertEquals(uuid.toString(), prefs.getString("uuid", null));
		// The location key is written even when its value is false.
		assertTrue(prefs.contains("location"));
		assertEquals(17, prefs.getInt("versionCode", 0));
		assertEquals("tok", prefs.getString("access_token", null));

		Settings r = new Settings(prefs);
		assertEquals(0, r.getAutofocusPeriod());
		assertEquals(1, r.getCameraId());
		assertEquals(3, r.getSoundIndex());
		assertFalse(r.isPromptBeforeAction());
		assertTrue(r.isCloseAfterAction());
		assertFalse(r.isOneD());
		assertTrue(r.isDm());
		assertFalse(r.isQr());
		assertTrue(r.isAztec());
		assertFalse(r.isPDF417());
		assertEquals(Language.Abbreviation.PL, r.getLanguage());
		assertEquals(Country.Abbreviation.DE, r.getCountry());
		assertEquals(Gender.Abbreviation.F, r.getGender());
		assertEquals("42", r.getAge());
		assertFalse(r.isLocation());
		assertEquals(uuid, r.getUuid());
		assertEquals("http://news.example/a.pdf", r.getNewsURL());
		assertTrue(r.wasNewsShown());

		// the settings tab edits a clone, which must not reach the original
		Settings c = r.clone();
		c.setAge("7");
		c.setCountry(Country.Abbreviation.NS);
		assertEquals("42", r.getAge());
		assertEquals(Country.Abbreviation.DE, r.getCountry());
	}

	@Test
	public void olderProfileGetsFirstRunDefaultsAndIsUpgraded() {
		String uuid = UUID.randomUUID().toString();
		// Only uuid and language, as an older profile would hold them.
		prefs.edit().putString("uuid", uuid).putString("language", "DE").commit();

		Settings s = new Settings(prefs);
		// The five code types default to on and location to on; country and gender default to NS.
		assertEquals(5, s.getAutofocusPeriod());
		assertEquals(0, s.getCameraId());
		assertEquals(1, s.getSoundIndex());
		assertTrue(s.isPromptBeforeAction());
		assertFalse(s.isCloseAfterAction());
		assertTrue(s.isOneD() && s.isDm() && s.isQr() && s.isAztec() && s.isPDF417());
		assertEquals(Language.Abbreviation.DE, s.getLanguage());
		assertEquals(Country.Abbreviation.NS, s.getCountry());
		assertEquals(Gender.Abbreviation.NS, s.getGender());
		assertEquals("", s.getAge());
		assertTrue(s.isLocation());
		assertEquals(uuid, s.getUuid().toString());
		assertEquals("", s.getNewsURL());
		assertFalse(s.wasNewsShown());

		// the activity records the newer version; the next start then finds no upgrade to do
		s.setVersionCode(9);
		s.save(prefs);
		assertEquals(9, prefs.getInt("versionCode", 0));
		// The missing keys are written now, so the next load finds them.
		assertTrue(prefs.contains("location"));
		assertEquals(uuid, prefs.getString("uuid", null));
	}
}
