/*
 * Compares every language subclass of Strings with the English base by reflection, and checks the
 * lists that back the settings spinners. The first test walks every non-private field that Strings
 * declares. A new text is therefore checked in all nine languages without touching the test. The
 * second test expects Country.getLocale to follow the Strings subclass constructed last.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.Collator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class StringsTest {

	private static final Class<?>[] LANGUAGES = { StringsEN.class, StringsDE.class,
			StringsES.class, StringsFR.class, StringsIT.class, StringsPL.class, StringsPT.class,
			StringsRU.class, StringsZH.class };

	/**
	 * Splitting with limit -1 keeps trailing empty pieces. For example "a %s b %s" gives three
	 * pieces, so the count is 2. Without -1 a text ending in %s would count one too few.
	 */
	private static int placeholders(String s) {
		return s.split("%s", -1).length - 1;
	}

	@Test
	public void everyLanguageFillsEveryTextAndKeepsThePlaceholders() throws Exception {
		// The plain Strings instance is the English reference that each language's values are
		// compared against.
		Strings en = new Strings();
		for (Class<?> c : LANGUAGES) {
			Strings s = (Strings) c.getDeclaredConstructor().newInstance();
			int untranslated = 0;
			for (Field f : Strings.class.getDeclaredFields()) {
				// Private fields are not texts and are skipped.
				if (Modifier.isPrivate(f.getModifiers()))
					continue;
				String name = c.getSimpleName() + "." + f.getName();
				Object v = f.get(s), e = f.get(en);
				assertNotNull(name, v);
				assertFalse(name, v.toString().trim().isEmpty());
				if (v instanceof String) {
					assertEquals(name, placeholders((String) e), placeholders((String) v));
					// Formatting with a marker shows that the placeholder survives String.format
					// and that the argument really appears in the result.
					if (placeholders((String) e) > 0)
						assertTrue(name, String.format((String) v, "<code>").contains("<code>"));
					// A text equal to its English value counts as untranslated. English itself is
					// never counted.
					if (c != StringsEN.class && v.equals(e))
						untranslated++;
				} else if (v instanceof Gender) {
					assertEquals(name, ((Gender) e).abbr, ((Gender) v).abbr);
				}
			}
			// Up to 14 leftover English texts are tolerated per language.
			assertTrue(c.getSimpleName() + " leaves " + untranslated + " texts in English", untranslated < 15);
			// Both "not specified" spinner entries must show that language's NOTSPECIFIED text.
			assertEquals(s.NOTSPECIFIED, s.NS_GENDER.toString());
			assertEquals(s.NOTSPECIFIED, s.NS_COUNTRY.toString());
		}
	}

	@Test
	public void spinnerListsFollowTheLanguageAndIndexesPointIntoThem() {
		Strings s = new StringsDE();
		List<Country> list = s.getCountryList();
		assertEquals(234, list.size());
		assertEquals(Country.Abbreviation.NS, list.get(0).abbr);
		Collator collator = Collator.getInstance(Locale.GERMAN);
		// The check starts with the pair (1, 2), so the NS entry at index 0 stays first however
		// its text collates.
		for (int i = 2; i < list.size(); i++)
			assertTrue(list.get(i - 1) + " before " + list.get(i),
					collator.compare(list.get(i - 1).toString(), list.get(i).toString()) <= 0);
		// getIndex maps an abbreviation to its position in the matching list, which is the index a
		// spinner is set to.
		assertEquals("Deutschland", list.get(s.getIndex(Country.Abbreviation.DE)).toString());
		assertEquals(Gender.Abbreviation.F, s.getGenderList().get(s.getIndex(Gender.Abbreviation.F)).abbr);
		assertEquals("中文", s.getLanguageList().get(s.getIndex(Language.Abbreviation.ZH)).toString());

		// Portuguese names its countries in an initializer, after the Strings constructor ran
		Strings pt = new StringsPT();
		assertEquals("Afeganistão", pt.getCountryList().get(pt.getIndex(Country.Abbreviation.AF)).toString());

		// English after another language sorts by English again
		Strings en = new StringsEN();
		assertEquals(Locale.ENGLISH, Country.getLocale());
		assertEquals("Germany", en.getCountryList().get(en.getIndex(Country.Abbreviation.DE)).toString());
	}
}
