/*
 * Nineteen values are held in plain fields. The SharedPreferences constructor reads each key with
 * its default, and save writes the same keys back, so the two key lists must stay in step. clone
 * makes a shallow copy. That is enough because every field is a primitive, an enum, a String or a
 * UUID, so a copy can be changed without affecting the original.
 */
package de.norsalin.neoreader;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user's profile and preferences. save writes them to the activity's preferences under the
 * keys the activity reads back ("uuid", "location", "versionCode"); keys missing from older saves
 * take the first-run defaults.
 */
public class Settings implements Cloneable {

	private int autofocusPeriod;
	private int cameraId;
	private int soundIndex;
	private boolean promptBeforeAction;
	private boolean closeAfterAction;
	private boolean oneD;
	private boolean dm;
	private boolean qr;
	private boolean aztec;
	private boolean pdf417;
	private Language.Abbreviation language;
	private Country.Abbreviation country;
	private Gender.Abbreviation gender;
	private String age;
	private boolean location;
	private UUID uuid;
	private int versionCode;
	private String newsURL;
	private boolean newsShown;

	public Settings(int autofocusPeriod, int cameraId, int soundIndex, boolean promptBeforeAction,
			boolean closeAfterAction, boolean oneD, boolean dm, boolean qr, boolean aztec,
			boolean pdf417, Language.Abbreviation language, Country.Abbreviation country,
			Gender.Abbreviation gender, String age, boolean location, UUID uuid, int versionCode,
			String newsURL, boolean newsShown) {
		this.autofocusPeriod = autofocusPeriod;
		this.cameraId = cameraId;
		this.soundIndex = soundIndex;
		this.promptBeforeAction = promptBeforeAction;
		this.closeAfterAction = closeAfterAction;
		this.oneD = oneD;
		this.dm = dm;
		this.qr = qr;
		this.aztec = aztec;
		this.pdf417 = pdf417;
		this.language = language;
		this.country = country;
		this.gender = gender;
		this.age = age;
		this.location = location;
		this.uuid = uuid;
		this.versionCode = versionCode;
		this.newsURL = newsURL;
		this.newsShown = newsShown;
	}

	/**
	 * An unknown stored enum name makes valueOf throw IllegalArgumentException. A malformed uuid
	 * makes UUID.fromString throw IllegalArgumentException as well.
	 */
	public Settings(SharedPreferences p) {
		// The random UUID is built on every read, even when a uuid is stored. Until save runs,
		// each load gives a different id; after save the stored one wins.
		this(p.getInt("autofocusPeriod", 5),
				p.getInt("cameraId", 0),
				p.getInt("soundIndex", 1),
				p.getBoolean("promptBeforeAction", true),
				p.getBoolean("closeAfterAction", false),
				p.getBoolean("oneD", true),
				p.getBoolean("dm", true),
				p.getBoolean("qr", true),
				p.getBoolean("aztec", true),
				p.getBoolean("pdf417", true),
				Language.Abbreviation.valueOf(p.getString("language", "EN")),
				Country.Abbreviation.valueOf(p.getString("country", "NS")),
				Gender.Abbreviation.valueOf(p.getString("gender", "NS")),
				p.getString("age", ""),
				p.getBoolean("location", true),
				UUID.fromString(p.getString("uuid", UUID.randomUUID().toString())),
				p.getInt("versionCode", 0),
				p.getString("newsURL", ""),
				p.getBoolean("newsShown", false));
	}

	/** Writes every value; other keys of the same preferences (such as "access_token") stay. */
	public void save(SharedPreferences p) {
		// language, country and gender must be non-null, because name() is called on them. commit
		// writes the values synchronously.
		p.edit()
				.putInt("autofocusPeriod", autofocusPeriod)
				.putInt("cameraId", cameraId)
				.putInt("soundIndex", soundIndex)
				.putBoolean("promptBeforeAction", promptBeforeAction)
				.putBoolean("closeAfterAction", closeAfterAction)
				.putBoolean("oneD", oneD)
				.putBoolean("dm", dm)
				.putBoolean("qr", qr)
				.putBoolean("aztec", aztec)
				.putBoolean("pdf417", pdf417)
				.putString("language", language.name())
				.putString("country", country.name())
				.putString("gender", gender.name())
				.putString("age", age)
				.putBoolean("location", location)
				.putString("uuid", uuid.toString())
				.putInt("versionCode", versionCode)
				.putString("newsURL", newsURL)
				.putBoolean("newsShown", newsShown)
				.commit();
	}

	@Override
	public Settings clone() {
		try {
			// The copy shares its String and UUID objects with the original; none of them can
			// change.
			return (Settings) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	public int getAutofocusPeriod() { return autofocusPeriod; }
	public void setAutofocusPeriod(int autofocusPeriod) { this.autofocusPeriod = autofocusPeriod; }
	public int getCameraId() { return cameraId; }
	public void setCameraId(int cameraId) { this.cameraId = cameraId; }
	public int getSoundIndex() { return soundIndex; }
	public void setSoundIndex(int soundIndex) { this.soundIndex = soundIndex; }
	public boolean isPromptBeforeAction() { return promptBeforeAction; }
	public void setPromptBeforeAction(boolean promptBeforeAction) { this.promptBeforeAction = promptBeforeAction; }
	public boolean isCloseAfterAction() { return closeAfterAction; }
	public void setCloseAfterAction(boolean closeAfterAction) { this.closeAfterAction = closeAfterAction; }
	public boolean isOneD() { return oneD; }
	public void setOneD(boolean oneD) { this.oneD = oneD; }
	public boolean isDm() { return dm; }
	public void setDm(boolean dm) { this.dm = dm; }
	public boolean isQr() { return qr; }
	public void setQr(boolean qr) { this.qr = qr; }
	public boolean isAztec() { return aztec; }
	public void setAztec(boolean aztec) { this.aztec = aztec; }
	public boolean isPDF417() { return pdf417; }
	public void setPDF417(boolean pdf417) { this.pdf417 = pdf417; }
	public Language.Abbreviation getLanguage() { return language; }
	public void setLanguage(Language.Abbreviation language) { this.language = language; }
	public Country.Abbreviation getCountry() { return country; }
	public void setCountry(Country.Abbreviation country) { this.country = country; }
	public Gender.Abbreviation getGender() { return gender; }
	public void setGender(Gender.Abbreviation gender) { this.gender = gender; }
	public String getAge() { return age; }
	public void setAge(String age) { this.age = age; }
	public boolean isLocation() { return location; }
	public void setLocation(boolean location) { this.location = location; }
	/**
	 * uuid has no setter, so it comes only from the constructor. versionCode has a setter but no
	 * getter.
	 */
	public UUID getUuid() { return uuid; }
	public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
	public String getNewsURL() { return newsURL; }
	public void setNewsURL(String newsURL) { this.newsURL = newsURL; }
	public boolean wasNewsShown() { return newsShown; }
	public void setNewsShown(boolean newsShown) { this.newsShown = newsShown; }
}
