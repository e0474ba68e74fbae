/*
 * Turns a scanned Code into an ACTION_VIEW Intent. prepare first looks for a web address: in
 * parsed WebCodeParameters or MebkmParameters, or else in the raw text. A web address is viewed
 * directly, with its scheme lowercased by web(). Any other content goes as query parameters to the
 * resolver address from the app's string resources, together with the profile given to the
 * constructor, the ads flag and an optional location.
 */
package de.norsalin.neoreadersdk;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import java.util.Locale;
import java.util.UUID;

import de.lanteto.bt.R;

/**
 * Builds the Intent that opens a code: a web or bookmark address is viewed as it is, any other
 * content goes to the resolver (res/values/gateway.xml, gateway_url) with the user's profile.
 */
public class Gateway {

	private Context mContext;
	private String mAppId;
	private String mLanguage;
	private String mAge;
	private String mCountry;
	private String mGender;
	private UUID mUuid;
	/**
	 * Off until turnOnAdviews is called; it is sent as ads=1 or ads=0 with every resolver request.
	 */
	private boolean mAdviews;

	/**
	 * @param ctx the application's context
	 * @param appId the application id
	 * @param language the user's language, e.g. "EN"
	 * @param age the user's age, may be empty
	 * @param country the user's country, or null
	 * @param gender the user's gender ("M" or "F"), or null
	 * @param uuid the installation's id
	 */
	public Gateway(Context ctx, String appId, String language, String age, String country, String gender, UUID uuid) {
		mContext = ctx;
		mAppId = appId;
		mLanguage = language;
		mAge = age;
		mCountry = country;
		mGender = gender;
		mUuid = uuid;
	}

	/**
	 * The resolver may show ads with its answer.
	 */
	public void turnOnAdviews() {
		mAdviews = true;
	}

	/**
	 * The resolver shows no ads.
	 */
	public void turnOffAdviews() {
		mAdviews = false;
	}

	public Intent prepare(Code code) {
		return prepare(code, null);
	}

	/**
	 * @param code the code to open; it need not have been parsed
	 * @param location where the code was scanned, or null
	 * @return an ACTION_VIEW Intent
	 */
	public Intent prepare(Code code, Location location) {
		// The trimmed text of the code serves both for the web check and as the code parameter.
		String content = code.toString().trim();
		CodeParameters cp = code.getCodeParameters();
		if (cp instanceof WebCodeParameters)
			return new Intent(Intent.ACTION_VIEW, web(((WebCodeParameters) cp).getUrl()));
		if (cp instanceof MebkmParameters)
			return new Intent(Intent.ACTION_VIEW, web(((MebkmParameters) cp).getUrl()));
		// Catches web addresses in codes that were never parsed; a null cp fails both instanceof
		// tests above and lands here.
		if (CodeParser.isWeb(content))
			return new Intent(Intent.ACTION_VIEW, web(content));

		Uri.Builder b = Uri.parse(mContext.getString(R.string.gateway_url)).buildUpon();
		b.appendQueryParameter("code", content);
		b.appendQueryParameter("type", code.getCodeType().name());
		b.appendQueryParameter("app", mAppId);
		b.appendQueryParameter("lang", mLanguage);
		// Age is skipped when null or empty, country and gender only when null; app id, language
		// and uuid are always sent, so mUuid must not be null.
		if (mAge != null && mAge.length() > 0) b.appendQueryParameter("age", mAge);
		if (mCountry != null) b.appendQueryParameter("country", mCountry);
		if (mGender != null) b.appendQueryParameter("gender", mGender);
		b.appendQueryParameter("uuid", mUuid.toString());
		b.appendQueryParameter("ads", mAdviews ? "1" : "0");
		if (location != null) {
			b.appendQueryParameter("lat", Double.toString(location.getLatitude()));
			b.appendQueryParameter("lon", Double.toString(location.getLongitude()));
		}
		return new Intent(Intent.ACTION_VIEW, b.build());
	}

	/**
	 * Intent filters match schemes case-sensitively: "HTTP://HOST/" is viewed as "http://HOST/".
	 */
	private static Uri web(String url) {
		Uri u = Uri.parse(url);
		String scheme = u.getScheme();
		// A URI with no scheme, such as a bare path, is returned unchanged.
		return scheme == null ? u : u.buildUpon().scheme(scheme.toLowerCase(Locale.US)).build();
	}
}
