/*
 * Checks the news feed, in-app billing and banner jobs of a started activity. serveNews() runs a
 * NewsFeedServer on a temporary folder, writes a news page and a feed file cn that points at it,
 * and stores the feed URL in the preferences, so the activity's news task fetches from that server
 * at start. Billing ownership is set through IabHelper.markOwnedForTest and is reset after each
 * test, together with stopping the server. The helpers at the end find the remove-ads row by its
 * price text and the banner by the first child of admobPanel.
 */
package de.norsalin.neoreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.util.IabHelper;
import com.google.ads.AdView;

import de.lanteto.bt.R;
import de.norsalin.neoreader.dialog.NewsFeedDialog;
import de.norsalin.neoreader.dialog.TransparentDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import newsfeed.NewsFeedServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The news feed, billing and ads jobs through the activity, against the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

	/**
	 * The product id of the ad-removal purchase, shared with tearDown so that ownership never
	 * carries into the next test.
	 */
	private static final String SKU = "neoreader_adview_removal";

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private NewsFeedServer mServer;

	@After
	public void tearDown() {
		IabHelper.markOwnedForTest(SKU, false);
		// mServer stays null in tests that never call serveNews.
		if (mServer != null) mServer.stop();
	}

	private File serveNews() throws Exception {
		File dir = mTmp.newFolder();
		// The server is built before the files are written, because the feed file needs its URL.
		mServer = new NewsFeedServer(dir, 0);
		Files.write(new File(dir, "news.html").toPath(), "<p>News</p>".getBytes("UTF-8"));
		// The feed is a JSON object whose newsURL names the page.
		Files.write(new File(dir, "cn").toPath(), ("{\"newsURL\": \"" + mServer.getURL("news.html") + "\"}").getBytes("UTF-8"));
		prefs().edit().putString("newsFeedURL", mServer.getFeedURL()).commit();
		return dir;
	}

	@Test
	public void feedShowsNewsDialogOnceAndOkMarksItShown() throws Exception {
		serveNews();
		ActivityController<NeoReaderActivity> c = start();
		// The feed is fetched in the background, so the test waits until the news dialog is the
		// latest dialog.
		StartApp.until(() -> ShadowDialog.getLatestDialog() instanceof NewsFeedDialog);
		((TransparentDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK records in the settings that the news was shown.
		assertTrue(c.get().mSettings.wasNewsShown());
		c.pause().stop().destroy();

		// the same newsURL again: fetched, but neither downloaded nor shown a second time
		ActivityController<NeoReaderActivity> c2 = start();
		// Waits for the news task of the second start to finish, then idles so that any follow-up
		// download or dialog would have happened before the counts.
		StartApp.until(() -> c2.get().mNFT != null && ((AsyncTask<?, ?, ?>) c2.get().mNFT).getStatus() == AsyncTask.Status.FINISHED);
		idle(3000);
		// news.html was served once in all, during the first start.
		assertEquals(1, Collections.frequency(mServer.getServed(), "news.html"));
		int shown = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof NewsFeedDialog) shown++;
		assertEquals(1, shown);
		c2.pause().stop().destroy();
	}

	@Test
	public void laterShowsTheNewsAgainOnTheNextStart() throws Exception {
		serveNews();
		ActivityController<NeoReaderActivity> c = start();
		StartApp.until(() -> ShadowDialog.getLatestDialog() instanceof NewsFeedDialog);
		((TransparentDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		c.pause().stop().destroy();
		// Clears the recorded dialogs, so the wait below matches only a dialog from the second
		// start.
		ShadowDialog.reset();
		start();
		StartApp.until(() -> ShadowDialog.getLatestDialog() instanceof NewsFeedDialog);
		// The page was downloaded on both starts, since Later left the news unmarked.
		assertEquals(2, Collections.frequency(mServer.getServed(), "news.html"));
	}

	@Test
	public void feedThatIsNoObjectIsIgnored() throws Exception {
		// Overwrites the feed with a JSON array after the server has been set up.
		Files.write(new File(serveNews(), "cn").toPath(), "[]".getBytes("UTF-8"));
		NeoReaderActivity a = start().get();
		StartApp.until(() -> a.mNFT != null && ((AsyncTask<?, ?, ?>) a.mNFT).getStatus() == AsyncTask.Status.FINISHED);
		// For a feed that is not an object, the task's result is null and the page is never
		// requested.
		assertNull(((AsyncTask<?, ?, ?>) a.mNFT).get());
		assertFalse(mServer.getServed().contains("news.html"));
	}

	@Test
	public void unpaidBillingShowsPriceRowAndAdsUntilATestMarksThePurchase() throws Exception {
		NeoReaderActivity a = start().get();
		// The price row appears only once billing has answered, so the test waits for it.
		StartApp.until(() -> removeAdsRow(a) >= 0);
		assertTrue(bannerShown(a));

		// the purchase flow ends unpaid: the ads stay
		clickRemoveAds(a);
		assertTrue(bannerShown(a));
		assertTrue(removeAdsRow(a) >= 0);

		// Once the purchase is marked owned, the same click ends paid: the banner goes and the row
		// is removed.
		IabHelper.markOwnedForTest(SKU, true);
		clickRemoveAds(a);
		assertFalse(bannerShown(a));
		assertEquals(-1, removeAdsRow(a));
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("NeoReader4Prefs", 0);
	}

	// Saved settings, so the first-run state does not hold the news feed back.
	private ActivityController<NeoReaderActivity> start() {
		// The uuid is written only once, so a second start within the same test finds the same
		// saved state.
		if (!prefs().contains("uuid")) {
			prefs().edit().putString("uuid", UUID.randomUUID().toString()).putBoolean("location", false).commit();
		}
		// setup runs the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(NeoReaderActivity.class).setup();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static ListView inviteList(NeoReaderActivity a) {
		return (ListView) a.mInviteTab.findViewById(R.invite.ListView);
	}

	/**
	 * Collects the text of a view tree depth first, joining children with spaces, so the price can
	 * be found in any nested TextView.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i)) + " ";
		}
		return s;
	}

	// The remove-ads row is the one that shows the store's price.
	private static int removeAdsRow(NeoReaderActivity a) {
		ListView lv = inviteList(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// getView builds a fresh row view for each position instead of reading on-screen
			// children, so rows that are off screen are searched too.
			if (texts(lv.getAdapter().getView(i, null, lv)).contains("(0,99 \u20ac)")) return i;
		}
		return -1;
	}

	private static void clickRemoveAds(NeoReaderActivity a) {
		ListView lv = inviteList(a);
		int pos = removeAdsRow(a);
		// Idles half a second after the click, so the purchase outcome is applied before the
		// caller checks.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		idle(500);
	}

	private static boolean bannerShown(NeoReaderActivity a) {
		ViewGroup panel = (ViewGroup) a.findViewById(R.id.admobPanel);
		// Only an AdView as the first child counts as the banner; an empty panel or any other
		// first child gives false.
		return panel.getChildCount() > 0 && panel.getChildAt(0) instanceof AdView;
	}
}
