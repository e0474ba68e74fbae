/*
 * Calls Gateway.prepare on codes, some parsed by CodeParser and some left unparsed, and checks the
 * Intent it returns. A web or bookmark address becomes the data of an ACTION_VIEW intent with only
 * its scheme lower-cased. Plain text becomes a resolver address whose query carries the profile
 * given to the constructor and the adview flag, plus the location only while adviews are on.
 * Robolectric supplies the application context and Android's Uri and Location.
 */
package de.norsalin.neoreadersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web and bookmark codes open their own address; everything else goes to the resolver. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {

	/**
	 * A fixed id, so the uuid query parameter can be compared as a string.
	 */
	private static final UUID ID = UUID.fromString("00000000-0000-0000-0000-000000000042");

	private Gateway gateway() {
		// App "2", lang "DE" and gender "F" are read back as query parameters, while the empty
		// string and the null leave country and age out of the query.
		return new Gateway(RuntimeEnvironment.getApplication(), "2", "DE", "", null, "F", ID);
	}

	@Test
	public void urlIsViewedDirectly() throws Exception {
		Code web = new Code("https://example.org/page");
		CodeParser.parse(web, new License(null, "2", null, null));
		// For a web address the given location does not show up in the data.
		Intent i = gateway().prepare(web, new Location("gps"));
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("https://example.org/page"), i.getData());

		// a bookmark's address, and an address in an unparsed code (as the card and bookmark
		// handlers build them)
		Code bm = new Code("MEBKM:TITLE:T;URL:http://example.org/bm;;");
		CodeParser.parse(bm, new License(null, "2", null, null));
		assertEquals(Uri.parse("http://example.org/bm"), gateway().prepare(bm).getData());
		assertEquals(Uri.parse("http://example.org/card"), gateway().prepare(new Code("http://example.org/card")).getData());
	}

	@Test
	public void capitalSchemeIsLowerCasedForTheBrowser() throws Exception {
		Code web = new Code("HTTP://SHOP.EXAMPLE.NET/CART");
		CodeParser.parse(web, new License(null, "2", null, null));
		assertEquals("http://SHOP.EXAMPLE.NET/CART", gateway().prepare(web).getDataString());
		// The MEBKM URL field escapes the colon as a backslash and colon, and the address must
		// come out unescaped with only its scheme lower-cased.
		Code bm = new Code("MEBKM:TITLE:Harbour;URL:HTTPS\\://HARBOUR.EXAMPLE/;;");
		CodeParser.parse(bm, new License(null, "2", null, null));
		assertEquals("https://HARBOUR.EXAMPLE/", gateway().prepare(bm).getDataString());
	}

	@Test
	public void keywordGoesToTheResolverWithProfileAndLocation() {
		Gateway gw = gateway();
		// With adviews on, ads is 1 and the location's coordinates are added to the query.
		gw.turnOnAdviews();
		Location l = new Location("gps");
		l.setLatitude(52.5);
		l.setLongitude(13.25);
		Uri u = gw.prepare(new Code("pizza & pasta"), l).getData();
		assertEquals("resolver.example", u.getHost());
		// Read back decoded, ampersand and spaces included, so the whole keyword must arrive as
		// one encoded parameter and not be split at the ampersand.
		assertEquals("pizza & pasta", u.getQueryParameter("code"));
		// An unparsed code reports its type as UNKNOWN_CODE.
		assertEquals("UNKNOWN_CODE", u.getQueryParameter("type"));
		assertEquals("2", u.getQueryParameter("app"));
		assertEquals("DE", u.getQueryParameter("lang"));
		assertEquals("F", u.getQueryParameter("gender"));
		assertNull(u.getQueryParameter("country"));
		assertNull(u.getQueryParameter("age"));
		assertEquals(ID.toString(), u.getQueryParameter("uuid"));
		assertEquals("1", u.getQueryParameter("ads"));
		assertEquals("52.5", u.getQueryParameter("lat"));
		assertEquals("13.25", u.getQueryParameter("lon"));

		gw.turnOffAdviews();
		// Prepared without a location after adviews are off: ads becomes 0 and lat is left out.
		u = gw.prepare(new Code("pizza")).getData();
		assertEquals("0", u.getQueryParameter("ads"));
		assertNull(u.getQueryParameter("lat"));
	}
}
