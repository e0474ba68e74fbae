/*
 * Holds every user-facing text as a reassignable field with English defaults, plus the Gender and
 * Country objects behind the spinners; getters read the fields at call time. Field initializers
 * run top to bottom: the country list is created first, each country field then registers itself
 * through c(), and the constructor sets Country's shared locale to English. A language variant
 * reassigns the texts and, for country names, calls setCountryTerms before anything calls
 * getCountryList, since that list is sorted once and cached. The getIndex methods turn a stored
 * abbreviation back into a spinner position, falling back to the first entry.
 */
package de.norsalin.neoreader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The English texts of every label and message, and the base of the other languages: a subclass
 * overwrites these fields in its constructor or initializer. Country terms default to the English
 * names of their ISO codes. The spinner lists are built when first asked for, so they show what a
 * subclass set after this constructor ran.
 */
public class Strings {

	/**
	 * Fields are protected and not final so a subclass can reassign them in its constructor or
	 * initializer; because the getters below read each field when called, every call made after
	 * that assignment sees the translated text.
	 */
	protected String ABOUT = "About";
	protected String ACTION = "Action";
	protected String AUTOFOCUS = "Autofocus";
	protected String AGE = "Age";
	protected String BACK = "Back";
	protected String BARCODE = "Barcode";
	protected String CANCEL = "Cancel";
	protected String CHANGE = "Change";
	protected String CLICK = "Click";
	protected String CLOSE_AFTER_ACTION = "Close after action";
	/**
	 * Texts named with COLON carry their own colon, so a caller shows them unchanged and each
	 * language picks its own punctuation and spacing.
	 */
	protected String CODECOLON = "Code:";
	protected String CONTINUE = "Continue";
	protected String COUNTRY = "Country/Region";
	protected String DECODING = "Decoding";
	protected String DELETE = "Delete";
	protected String DELETEALL = "Delete all";
	protected String ENTERCODE = "Enter code";
	protected String ENTERCODECOLON = "Enter code:";
	protected String ENTERNAMECOLON = "Enter a name:";
	protected String EXCHANGE = "Exchange";
	protected String EXIT = "Exit";
	protected String EXPORT = "Export";
	protected String EXTRAS = "Extras";
	protected String GENDER = "Gender";
	protected String GO = "Go!";
	protected String HELP = "Help";
	protected String HISTORY = "History";
	protected String IMPORT = "Import";
	protected String INVITE = "Invite";
	protected String INVITE_TEXT = "Get Códigos Neo now! http://lectorapp.example";
	protected String JUSTSTORE = "Just store";
	protected String KEYWORDCOLON = "Keyword:";
	protected String LANGUAGE = "Language";
	protected String LEGALINFO = "Legal information";
	protected String MENU = "Menu";
	/**
	 * Lines are split with \n, and the single %s is left for the caller to fill; if it is filled
	 * with String.format and one argument, a translation that adds a second %s would throw
	 * MissingFormatArgumentException, and a literal percent sign has to be written as %%.
	 */
	protected String MSG_ABOUT = "Códigos Neo\nVersion %s\nCopyright (c) 2014 Example Software, Inc.\nProtected by one or more of the following patents: US5,933,829, US5,978,773, US6,108,656, US6,199,048, US6,542,933, US6,865,608, US6,993,573, US7,383,209, US7,430,588, US7,765,126, US8,131,597, US8,189,466 and EP832453.\nOther patents pending in the US and other countries.";
	protected String MSG_CANNOT_INIT_CAMERA = "The camera is in use. Close other applications to use Códigos Neo.";
	protected String MSG_ENTER_CODE_DIRECTLY = "Enter the keyword directly";
	protected String MSG_ERROR = "An error occurred. Please try again.";
	protected String MSG_ERROR_CAMERA_NO_MORE_IMAGES = "Camera delivered no more images to the barcode decoders. Please restart Códigos Neo.";
	protected String MSG_ERROR_CAMERA_TAKE_SNAPSHOT = "Camera error";
	protected String MSG_GO_BACK_AND_TRY_AGAIN = "Go back and try again.";
	/**
	 * The escaped quotes mark the word that is also the CLICK label, so a translation of one needs
	 * the matching translation of the other for the help text to name the real button.
	 */
	protected String MSG_HELP = "Use the camera to read a code and automatically open the mobile web page or other content linked to it. Hold the code so that it fills most of the screen. Then press \"Click\" or the shutter button.";
	/**
	 * Names the menu entry with the same words as ENTERCODE, so the two texts go together when
	 * translated.
	 */
	protected String MSG_HOME = "Select Enter code in the menu and use the phone's keypad to enter the code manually.";
	protected String MSG_INIT_CAMERA = "Starting camera ...";
	protected String MSG_INVALID_AGE = "Invalid age.";
	protected String MSG_INVALID_CODE = "Invalid code.";
	protected String MSG_NO_CODE = "No code found. Please try again.";
	protected String MSG_QUESTION_CONFIRM = "Are you sure?";
	protected String MSG_REDIRECT_EXIT = "Allow Códigos Neo to start the browser.";
	protected String MSG_SNAPSHOT_DENIED = "Camera access denied. Restart Códigos Neo.";
	/**
	 * The quoted word is the LANGUAGE label, so the same pairing applies here.
	 */
	protected String MSG_WELCOME_FIRST = "Códigos Neo lets you personalize your mobile web experience. Select your preferences on the next page. Except for \"Language\", all requested information is optional. Códigos Neo neither sends nor stores information that could identify you.";
	protected String NO = "No";
	protected String NONE = "None";
	protected String NOTAVAILABLE = "is not available";
	/**
	 * Read by field initializers further down: NS_GENDER and NS_COUNTRY take whatever value this
	 * field holds at that moment, and setCountryTerms copies it into NS_COUNTRY again, so a
	 * subclass that translates it before calling setCountryTerms gets the translated country
	 * entry.
	 */
	protected String NOTSPECIFIED = "Not specified";
	protected String OFF = "Off";
	protected String OK = "OK";
	protected String ON = "On";
	protected String OR = "or";
	protected String PERIOD = "interval";
	protected String PERSONAL = "Personal";
	protected String PLEASEWAIT = "Please wait";
	protected String POWERINGUP = "Starting";
	protected String PREFERENCES = "Preferences";
	protected String PROMPT_BEFORE_ACTION = "Prompt before action";
	protected String PROTECT = "Protect";
	protected String RENAME = "Rename";
	protected String SCAN = "Scan";
	protected String SELECT = "Select";
	protected String SETTINGS = "Settings";
	protected String SHARE = "Share";
	protected String SIZE_OF_HISTORY = "Size of history";
	protected String SOUND = "Sound";
	protected String UNDERCONSTRUCTION = "Under construction";
	protected String UNPROTECT = "Unprotect";
	protected String USERPROFILE = "User profile";
	protected String WELCOME = "Getting started";
	protected String YES = "Yes";
	protected String PHONENUMBER = "Number";
	protected String MESSAGE = "Message";
	protected String TO = "To";
	protected String SUBJECT = "Subject";
	protected String OPEN = "Open";
	protected String OPEN_IN_BROWSER = "Open in browser";
	protected String MORE = "More";
	protected String CREATE_CONTACT = "Create contact";
	protected String SEND_EMAIL = "Send e-mail";
	protected String EMAIL = "E-mail";
	protected String INITIATE_CALL = "Call";
	protected String SEND_SMS = "Send SMS";
	protected String HOMEPAGE = "Web page";
	protected String ADD_TO_CONTACT = "Add to contact";
	protected String MSG_WIFI_NOT_ENABLED = "Wi-Fi could not be enabled.";
	protected String MSG_WIFI_TIME_OUT = "Timed out.";
	protected String MSG_WIFI_NO_PASSWORD = "No password given.";
	protected String WIFI = "Wi-Fi";
	protected String CONNECT = "Connect";
	protected String SSID = "Network";
	protected String ENCRYPTION = "Encryption";
	protected String PASSWORD = "Password";
	protected String ADDRESS = "Postal address";
	protected String BIRTHDAY = "Birthday";
	protected String FAXNUMBER = "Fax number";
	protected String JOBTITLE = "Job title";
	protected String NAME = "Name";
	protected String NICKNAME = "Nickname";
	protected String NOTE = "Note";
	protected String ORGANIZATION = "Organization";
	protected String MOBILEPHONENUMBER = "Mobile phone number";
	protected String HOME = "home";
	protected String WORK = "work";
	protected String BUSINESSCARD = "Business card";
	protected String LOCATION = "Use my location";
	protected String LOCATIONSERVICES = "Android location services";
	protected String CONNECTWITHUS = "Connect with us";
	/**
	 * This text, SHARECODE_GENERIC_TEXT and SHARECODE_TWITTER each hold one %s placeholder for the
	 * caller to fill, while SHARECODE_VIA_EMAIL_SUBJECT holds none; a translation has to keep the
	 * same number of placeholders as the English text.
	 */
	protected String SHARECODE_FACEBOOK = "Look what I just scanned with Códigos Neo:\n%s\n\nTo start scanning codes with your phone, visit http://www.lectorapp.example or get Códigos Neo from your app store.";
	protected String SHARECODE_GENERIC_TEXT = "Look what I just scanned with Códigos Neo! %s Get Códigos Neo for your phone at http://www.lectorapp.example.";
	protected String SHARECODE_VIA_EMAIL_SUBJECT = "Look what I just scanned with Códigos Neo";
	protected String SHARECODE_TWITTER = "Look what I just scanned with @lectorapp! %s Get Códigos Neo for your phone at http://www.lectorapp.example.";
	/**
	 * These texts hold no %s, unlike the SHARECODE texts above.
	 */
	protected String SHARENEOREADER = "Share Códigos Neo";
	protected String SHARENEOREADER_GENERIC_TEXT = "Need a QR code reader? I use Códigos Neo and like it a lot. Get it for your phone at http://www.lectorapp.example.";
	protected String SHARENEOREADER_VIA_EMAIL_TEXT = "Need a QR code reader? I use Códigos Neo and like it a lot. Get it for your phone at http://www.lectorapp.example.";
	protected String SHARENEOREADER_VIA_EMAIL_SUBJECT = "Códigos Neo information";
	protected String SHARENEOREADER_VIA_SMS_TEXT = "Need a QR code reader? I use Códigos Neo. Get it for your phone at http://www.lectorapp.example.";
	protected String SHARENEOREADER_VIA_TWITTER_TEXT = "Need a QR code reader? I use @lectorapp. Get it for your phone at http://www.lectorapp.example. #Android";
	protected String LIKEUS = "Like us on Facebook";
	protected String FOLLOW_US_TWITTER = "Follow us on Twitter";
	protected String FEEDBACK = "Support / Feedback";
	protected String FEEDBACKTEXT = "Enter your feedback here.";
	protected String RATENEOREADER = "Rate Códigos Neo";
	protected String APPIRATER = "If you enjoy using Códigos Neo, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!";
	protected String REMINDMELATER = "Remind me later";
	protected String LOGOUT = "Log out";
	protected String DECODE_FROM_GALLERY = "Scan from album";
	protected String SELECT_IMAGE = "Select image";
	protected String MSG_ANALYZING_IMAGE = "Analyzing the image";
	protected String MSG_IMAGE_NOT_SUPPORTED = "Image type not supported";
	protected String NEOSPHERE = "QodeScan";
	protected String MSG_ENTER_CODE_HINT = "Number of your barcode.";
	protected String MSG_NOT_SUPPORTED = "Not supported";
	protected String EMAIL_US = "E-mail us";
	protected String GENERAL = "General";
	protected String FOLLOW_US_LINKEDIN = "Follow us on LinkedIn";
	protected String GET_OUR_SDK = "Get our new SDK";
	protected String CREATE_QR_CODES = "Create QR codes for free";
	protected String VISIT_OUR_SITE = "Visit our website";
	protected String CAMERA = "Camera";
	protected String BACK_CAM = "Main camera";
	protected String FRONT_CAM = "2nd camera";

	/**
	 * Built from literal English names when an instance is created; getGenderList and
	 * getIndex(Gender.Abbreviation) read these three fields at each call, so a language that
	 * assigns new Gender objects here is reflected in the spinner and its positions.
	 */
	protected Gender FEMALE = new Gender("Female", Gender.Abbreviation.F);
	protected Gender MALE = new Gender("Male", Gender.Abbreviation.M);
	/**
	 * This always receives the English NOTSPECIFIED, since subclass initializers and constructors
	 * run only after this class's initializers; reassigning NOTSPECIFIED later rebinds the field
	 * and does not change the string already passed here.
	 */
	protected Gender NS_GENDER = new Gender(NOTSPECIFIED, Gender.Abbreviation.NS);

	/**
	 * Has to stay declared above the country fields: initializers run top to bottom and each c()
	 * call adds to this list, so if it were declared below them c() would find it null and
	 * construction would throw NullPointerException. It ends up holding every country made by c()
	 * in declaration order, never NS_COUNTRY.
	 */
	private final List<Country> mCountries = new ArrayList<Country>();
	/**
	 * Null until the first getCountryList call, then the sorted list that every later call
	 * returns; nothing in this class clears it, so its order stays that of the locale current at
	 * the first call.
	 */
	private List<Country> mCountryList;

	/**
	 * Every country field is made through c(), which both names it and registers it in mCountries,
	 * so a new field added this way joins the country list and setCountryTerms without further
	 * code. The code has to be a constant of Country.Abbreviation, since valueOf throws
	 * IllegalArgumentException otherwise and the Strings constructor then fails.
	 */
	protected Country Andorra = c("AD");
	protected Country UnitedArabEmirates = c("AE");
	protected Country Afghanistan = c("AF");
	protected Country AntiguaAndBarbuda = c("AG");
	protected Country Anguilla = c("AI");
	protected Country Albania = c("AL");
	protected Country Armenia = c("AM");
	protected Country Angola = c("AO");
	protected Country Argentina = c("AR");
	protected Country AmericanSamoa = c("AS");
	protected Country Austria = c("AT");
	protected Country Australia = c("AU");
	protected Country Aruba = c("AW");
	protected Country AlandIslands = c("AX");
	protected Country Azerbaijan = c("AZ");
	protected Country BosniaAndHerzegovina = c("BA");
	protected Country Barbados = c("BB");
	protected Country Bangladesh = c("BD");
	protected Country Belgium = c("BE");
	protected Country BurkinaFaso = c("BF");
	protected Country Bulgaria = c("BG");
	protected Country Bahrain = c("BH");
	protected Country Burundi = c("BI");
	protected Country Benin = c("BJ");
	protected Country Bermuda = c("BM");
	protected Country BruneiDarussalam = c("BN");
	protected Country Bolivia = c("BO");
	protected Country Brazil = c("BR");
	protected Country Bahamas = c("BS");
	protected Country Bhutan = c("BT");
	protected Country BouvetIsland = c("BV");
	protected Country Botswana = c("BW");
	protected Country Belarus = c("BY");
	protected Country Belize = c("BZ");
	protected Country Canada = c("CA");
	protected Country CocosIslands = c("CC");
	protected Country CongoDR = c("CD");
	protected Country CentralAfricanRepublic = c("CF");
	protected Country Congo = c("CG");
	protected Country Switzerland = c("CH");
	protected Country CoteDIvoire = c("CI");
	protected Country CookIslands = c("CK");
	protected Country Chile = c("CL");
	protected Country Cameroon = c("CM");
	protected Country China = c("CN");
	protected Country Colombia = c("CO");
	protected Country CostaRica = c("CR");
	protected Country Cuba = c("CU");
	protected Country CapeVerde = c("CV");
	protected Country ChristmasIsland = c("CX");
	protected Country Cyprus = c("CY");
	protected Country CzechRepublic = c("CZ");
	protected Country Germany = c("DE");
	protected Country Djibouti = c("DJ");
	protected Country Denmark = c("DK");
	protected Country Dominica = c("DM");
	protected Country DominicanRepublic = c("DO");
	protected Country Algeria = c("DZ");
	protected Country Ecuador = c("EC");
	protected Country Estonia = c("EE");
	protected Country Egypt = c("EG");
	protected Country WesternSahara = c("EH");
	protected Country Eritrea = c("ER");
	protected Country Spain = c("ES");
	protected Country Ethiopia = c("ET");
	protected Country Finland = c("FI");
	protected Country Fiji = c("FJ");
	protected Country FalklandIslands = c("FK");
	protected Country Micronesia = c("FM");
	protected Country FaroeIslands = c("FO");
	protected Country France = c("FR");
	protected Country Gabon = c("GA");
	protected Country UnitedKingdom = c("GB");
	protected Country Grenada = c("GD");
	protected Country Georgia = c("GE");
	protected Country FrenchGuiana = c("GF");
	protected Country Guernsey = c("GG");
	protected Country Ghana = c("GH");
	protected Country Gibraltar = c("GI");
	protected Country Greenland = c("GL");
	protected Country Gambia = c("GM");
	protected Country Guinea = c("GN");
	protected Country Guadeloupe = c("GP");
	protected Country EquatorialGuinea = c("GQ");
	protected Country Greece = c("GR");
	protected Country Guatemala = c("GT");
	protected Country Guam = c("GU");
	protected Country GuineaBissau = c("GW");
	protected Country Guyana = c("GY");
	protected Country HongKong = c("HK");
	protected Country Honduras = c("HN");
	protected Country Croatia = c("HR");
	protected Country Haiti = c("HT");
	protected Country Hungary = c("HU");
	protected Country Indonesia = c("ID");
	protected Country Ireland = c("IE");
	protected Country Israel = c("IL");
	protected Country IsleOfMan = c("IM");
	protected Country India = c("IN");
	protected Country Iraq = c("IQ");
	protected Country Iran = c("IR");
	protected Country Iceland = c("IS");
	protected Country Italy = c("IT");
	protected Country Jersey = c("JE");
	protected Country Jamaica = c("JM");
	protected Country Jordan = c("JO");
	protected Country Japan = c("JP");
	protected Country Kenya = c("KE");
	protected Country Kyrgyzstan = c("KG");
	protected Country Cambodia = c("KH");
	protected Country Kiribati = c("KI");
	protected Country Comoros = c("KM");
	protected Country SaintKittsAndNevis = c("KN");
	protected Country KoreaRepublicOf = c("KR");
	protected Country Kuwait = c("KW");
	protected Country CaymanIslands = c("KY");
	protected Country Kazakhstan = c("KZ");
	protected Country Laos = c("LA");
	protected Country Lebanon = c("LB");
	protected Country SaintLucia = c("LC");
	protected Country Liechtenstein = c("LI");
	protected Country SriLanka = c("LK");
	protected Country Liberia = c("LR");
	protected Country Lesotho = c("LS");
	protected Country Lithuania = c("LT");
	protected Country Luxembourg = c("LU");
	protected Country Latvia = c("LV");
	protected Country Libya = c("LY");
	protected Country Morocco = c("MA");
	protected Country Monaco = c("MC");
	protected Country Moldova = c("MD");
	protected Country Montenegro = c("ME");
	protected Country Madagascar = c("MG");
	protected Country MarshallIslands = c("MH");
	protected Country Macedonia = c("MK");
	protected Country Mali = c("ML");
	protected Country Myanmar = c("MM");
	protected Country Mongolia = c("MN");
	protected Country Macao = c("MO");
	protected Country NorthernMarianaIslands = c("MP");
	protected Country Martinique = c("MQ");
	protected Country Mauritania = c("MR");
	protected Country Montserrat = c("MS");
	protected Country Malta = c("MT");
	protected Country Mauritius = c("MU");
	protected Country Maldives = c("MV");
	protected Country Malawi = c("MW");
	protected Country Mexico = c("MX");
	protected Country Malaysia = c("MY");
	protected Country Mozambique = c("MZ");
	protected Country Namibia = c("NA");
	protected Country NewCaledonia = c("NC");
	protected Country Niger = c("NE");
	protected Country NorfolkIsland = c("NF");
	protected Country Nigeria = c("NG");
	protected Country Nicaragua = c("NI");
	protected Country Netherlands = c("NL");
	protected Country Norway = c("NO");
	protected Country Nepal = c("NP");
	protected Country Nauru = c("NR");
	protected Country Niue = c("NU");
	protected Country NewZealand = c("NZ");
	protected Country Oman = c("OM");
	protected Country Panama = c("PA");
	protected Country Peru = c("PE");
	protected Country FrenchPolynesia = c("PF");
	protected Country PapuaNewGuinea = c("PG");
	protected Country Philippines = c("PH");
	protected Country Pakistan = c("PK");
	protected Country Poland = c("PL");
	protected Country SaintPierreAndMiquelon = c("PM");
	protected Country Pitcairn = c("PN");
	protected Country PuertoRico = c("PR");
	protected Country PalestineStateOf = c("PS");
	protected Country Portugal = c("PT");
	protected Country Palau = c("PW");
	protected Country Paraguay = c("PY");
	protected Country Qatar = c("QA");
	protected Country Reunion = c("RE");
	protected Country Romania = c("RO");
	protected Country Serbia = c("RS");
	protected Country RussianFederation = c("RU");
	protected Country Rwanda = c("RW");
	protected Country SaudiArabia = c("SA");
	protected Country SolomonIslands = c("SB");
	protected Country Seychelles = c("SC");
	protected Country Sudan = c("SD");
	protected Country Sweden = c("SE");
	protected Country Singapore = c("SG");
	protected Country Slovenia = c("SI");
	protected Country SvalbardAndJanMayen = c("SJ");
	protected Country Slovakia = c("SK");
	protected Country SierraLeone = c("SL");
	protected Country SanMarino = c("SM");
	protected Country Senegal = c("SN");
	protected Country Somalia = c("SO");
	protected Country Suriname = c("SR");
	protected Country SouthSudan = c("SS");
	protected Country SaoTomeAndPrincipe = c("ST");
	protected Country ElSalvador = c("SV");
	protected Country SyrianArabRepublic = c("SY");
	protected Country Swaziland = c("SZ");
	protected Country TurksAndCaicosIslands = c("TC");
	protected Country Chad = c("TD");
	protected Country Togo = c("TG");
	protected Country Thailand = c("TH");
	protected Country Tajikistan = c("TJ");
	protected Country Tokelau = c("TK");
	protected Country TimorLeste = c("TL");
	protected Country Turkmenistan = c("TM");
	protected Country Tunisia = c("TN");
	protected Country Tonga = c("TO");
	protected Country Turkey = c("TR");
	protected Country TrinidadAndTobago = c("TT");
	protected Country Tuvalu = c("TV");
	protected Country Taiwan = c("TW");
	protected Country Tanzania = c("TZ");
	protected Country Ukraine = c("UA");
	protected Country Uganda = c("UG");
	protected Country UnitedStates = c("US");
	protected Country Uruguay = c("UY");
	protected Country Uzbekistan = c("UZ");
	protected Country HolySee = c("VA");
	protected Country Venezuela = c("VE");
	protected Country VietNam = c("VN");
	protected Country Vanuatu = c("VU");
	protected Country WallisAndFutuna = c("WF");
	protected Country Samoa = c("WS");
	protected Country Yemen = c("YE");
	protected Country Mayotte = c("YT");
	protected Country SouthAfrica = c("ZA");
	protected Country Zambia = c("ZM");
	protected Country Zimbabwe = c("ZW");
	/**
	 * Not made through c(), so it is not in mCountries: setCountryTerms sets its term separately
	 * and getCountryList inserts it at position 0 by hand. Its initial text is the English
	 * NOTSPECIFIED, for the same ordering reason as NS_GENDER.
	 */
	protected Country NS_COUNTRY = new Country(NOTSPECIFIED, Country.Abbreviation.NS);

	/**
	 * Runs after every field initializer above, so all countries already hold English names and an
	 * English locale matches them. The locale lives on the Country class and is shared, so each
	 * new Strings resets it, and a subclass constructor, which runs after this body, can switch it
	 * with setCountryTerms.
	 */
	public Strings() {
		Country.setLocale(Locale.ENGLISH);
	}

	/**
	 * Turns an ISO region code into a registered Country: a Locale with empty language and the
	 * code as region yields the English display name, and the same code picks the Abbreviation
	 * constant. For example c("DE") gives a Country named Germany with Abbreviation.DE, appended
	 * to the end of mCountries. Called from field initializers, so it may rely only on fields
	 * declared above the caller.
	 */
	private Country c(String code) {
		Country c = new Country(new Locale("", code).getDisplayCountry(Locale.ENGLISH), Country.Abbreviation.valueOf(code));
		mCountries.add(c);
		return c;
	}

	/**
	 * Sets the locale of the country terms and names every country as that locale does; the
	 * not-specified entry takes NOTSPECIFIED, so that must be assigned first.
	 */
	protected void setCountryTerms(Locale locale) {
		// Sets the shared locale first so a later getCountryList collates with it. Has to run
		// before the first getCountryList call: after that the cached list keeps its old order
		// even though the names below change.
		Country.setLocale(locale);
		for (Country c : mCountries)
			c.setTerm(new Locale("", c.abbr.name()).getDisplayCountry(locale));
		// NS_COUNTRY is outside mCountries, so the loop would not reach it.
		NS_COUNTRY.setTerm(NOTSPECIFIED);
	}

	/** The same order and native names in every language, since the adapter is built only once. */
	public List<Language> getLanguageList() {
		// Builds a new fixed-size list on every call. getIndex(Language.Abbreviation) scans this
		// same list, so an entry's position here is the spinner row a stored abbreviation selects;
		// inserting or reordering entries moves those rows.
		return Arrays.asList(
				new Language("English", Language.Abbreviation.EN),
				new Language("Deutsch", Language.Abbreviation.DE),
				new Language("Español", Language.Abbreviation.ES),
				new Language("Français", Language.Abbreviation.FR),
				new Language("Italiano", Language.Abbreviation.IT),
				new Language("Polski", Language.Abbreviation.PL),
				new Language("Português", Language.Abbreviation.PT),
				new Language("Русский", Language.Abbreviation.RU),
				new Language("中文", Language.Abbreviation.ZH));
	}

	/** NS_COUNTRY first, then the countries ordered by their terms for Country's locale. */
	public List<Country> getCountryList() {
		// Built once and cached in mCountryList; later calls skip sorting and return the same list
		// object.
		if (mCountryList == null) {
			// A Collator compares by the locale's alphabet rules, not by char codes as
			// String.compareTo does, so a name beginning with É sorts among the E names instead of
			// after Z. The locale is read at this first call, which is why setCountryTerms has to
			// come earlier.
			final Collator collator = Collator.getInstance(Country.getLocale());
			// Sorts a copy so mCountries itself stays unsorted and holds only the c() countries.
			List<Country> list = new ArrayList<Country>(mCountries);
			// Compares the toString texts of the two countries; equal texts compare as 0 and
			// Collections.sort is stable, so such countries keep their declaration order.
			Collections.sort(list, new Comparator<Country>() {
				public int compare(Country a, Country b) {
					return collator.compare(a.toString(), b.toString());
				}
			});
			// Inserted after sorting so the not-specified entry sits at index 0 whatever its text;
			// n countries thus give n + 1 rows, with the country at sorted position k in row k +
			// 1.
			list.add(0, NS_COUNTRY);
			mCountryList = list;
		}
		return mCountryList;
	}

	public List<Gender> getGenderList() {
		// A fresh fixed-size list each call, always NS_GENDER, FEMALE, MALE, so not specified is
		// row 0, female row 1 and male row 2; the fields are read now, so replaced Gender objects
		// show up.
		return Arrays.asList(NS_GENDER, FEMALE, MALE);
	}

	/**
	 * Linear scan comparing enum constants by identity, which is exact for enums. An abbreviation
	 * that is not found returns 0, the first row, which is English here. Example: Abbreviation.PL
	 * sits at position 5 of getLanguageList, so 5 is returned.
	 */
	public int getIndex(Language.Abbreviation abbr) {
		List<Language> list = getLanguageList();
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).abbr == abbr) return i;
		return 0;
	}

	/**
	 * Calls getCountryList, so the first use of this method builds and caches the sorted list with
	 * the locale current at that moment. The result follows the sorted order, so the same
	 * abbreviation can map to different rows in different locales; not found gives 0, which is
	 * NS_COUNTRY.
	 */
	public int getIndex(Country.Abbreviation abbr) {
		List<Country> list = getCountryList();
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).abbr == abbr) return i;
		return 0;
	}

	/**
	 * Position in getGenderList: F gives 1, M gives 2, and NS or anything unmatched gives 0, the
	 * not-specified row.
	 */
	public int getIndex(Gender.Abbreviation abbr) {
		List<Gender> list = getGenderList();
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).abbr == abbr) return i;
		return 0;
	}

	/**
	 * Each getter returns the field as it is at call time, with no caching, so values a subclass
	 * assigns after this class's constructor are returned.
	 */
	public String getABOUT() { return ABOUT; }
	public String getACTION() { return ACTION; }
	public String getAUTOFOCUS() { return AUTOFOCUS; }
	public String getAGE() { return AGE; }
	public String getBACK() { return BACK; }
	public String getBARCODE() { return BARCODE; }
	public String getCANCEL() { return CANCEL; }
	public String getCHANGE() { return CHANGE; }
	public String getCLICK() { return CLICK; }
	public String getCLOSE_AFTER_ACTION() { return CLOSE_AFTER_ACTION; }
	public String getCODECOLON() { return CODECOLON; }
	public String getCONTINUE() { return CONTINUE; }
	public String getCOUNTRY() { return COUNTRY; }
	public String getDECODING() { return DECODING; }
	public String getDELETE() { return DELETE; }
	public String getDELETEALL() { return DELETEALL; }
	public String getENTERCODE() { return ENTERCODE; }
	public String getENTERCODECOLON() { return ENTERCODECOLON; }
	public String getENTERNAMECOLON() { return ENTERNAMECOLON; }
	public String getEXCHANGE() { return EXCHANGE; }
	public String getEXIT() { return EXIT; }
	public String getEXPORT() { return EXPORT; }
	public String getEXTRAS() { return EXTRAS; }
	public String getGENDER() { return GENDER; }
	public String getGO() { return GO; }
	public String getHELP() { return HELP; }
	public String getHISTORY() { return HISTORY; }
	public String getIMPORT() { return IMPORT; }
	public String getINVITE() { return INVITE; }
	public String getINVITE_TEXT() { return INVITE_TEXT; }
	public String getJUSTSTORE() { return JUSTSTORE; }
	public String getKEYWORDCOLON() { return KEYWORDCOLON; }
	public String getLANGUAGE() { return LANGUAGE; }
	public String getLEGALINFO() { return LEGALINFO; }
	public String getMENU() { return MENU; }
	/**
	 * Returns the pattern with its %s still in place; filling in the value is left to the caller.
	 */
	public String getMSG_ABOUT() { return MSG_ABOUT; }
	public String getMSG_CANNOT_INIT_CAMERA() { return MSG_CANNOT_INIT_CAMERA; }
	public String getMSG_ENTER_CODE_DIRECTLY() { return MSG_ENTER_CODE_DIRECTLY; }
	public String getMSG_ERROR() { return MSG_ERROR; }
	public String getMSG_ERROR_CAMERA_NO_MORE_IMAGES() { return MSG_ERROR_CAMERA_NO_MORE_IMAGES; }
	public String getMSG_ERROR_CAMERA_TAKE_SNAPSHOT() { return MSG_ERROR_CAMERA_TAKE_SNAPSHOT; }
	public String getMSG_GO_BACK_AND_TRY_AGAIN() { return MSG_GO_BACK_AND_TRY_AGAIN; }
	public String getMSG_HELP() { return MSG_HELP; }
	public String getMSG_HOME() { return MSG_HOME; }
	public String getMSG_INIT_CAMERA() { return MSG_INIT_CAMERA; }
	public String getMSG_INVALID_AGE() { return MSG_INVALID_AGE; }
	public String getMSG_INVALID_CODE() { return MSG_INVALID_CODE; }
	public String getMSG_NO_CODE() { return MSG_NO_CODE; }
	public String getMSG_QUESTION_CONFIRM() { return MSG_QUESTION_CONFIRM; }
	public String getMSG_REDIRECT_EXIT() { return MSG_REDIRECT_EXIT; }
	public String getMSG_SNAPSHOT_DENIED() { return MSG_SNAPSHOT_DENIED; }
	public String getMSG_WELCOME_FIRST() { return MSG_WELCOME_FIRST; }
	public String getNO() { return NO; }
	public String getNONE() { return NONE; }
	public String getNOTAVAILABLE() { return NOTAVAILABLE; }
	public String getNOTSPECIFIED() { return NOTSPECIFIED; }
	public String getOFF() { return OFF; }
	public String getOK() { return OK; }
	public String getON() { return ON; }
	public String getOR() { return OR; }
	public String getPERIOD() { return PERIOD; }
	public String getPERSONAL() { return PERSONAL; }
	public String getPLEASEWAIT() { return PLEASEWAIT; }
	public String getPOWERINGUP() { return POWERINGUP; }
	public String getPREFERENCES() { return PREFERENCES; }
	public String getPROMPT_BEFORE_ACTION() { return PROMPT_BEFORE_ACTION; }
	public String getPROTECT() { return PROTECT; }
	public String getRENAME() { return RENAME; }
	public String getSCAN() { return SCAN; }
	public String getSELECT() { return SELECT; }
	public String getSETTINGS() { return SETTINGS; }
	public String getSHARE() { return SHARE; }
	public String getSIZE_OF_HISTORY() { return SIZE_OF_HISTORY; }
	public String getSOUND() { return SOUND; }
	public String getUNDERCONSTRUCTION() { return UNDERCONSTRUCTION; }
	public String getUNPROTECT() { return UNPROTECT; }
	public String getUSERPROFILE() { return USERPROFILE; }
	public String getWELCOME() { return WELCOME; }
	public String getYES() { return YES; }
	public String getPHONENUMBER() { return PHONENUMBER; }
	public String getMESSAGE() { return MESSAGE; }
	public String getTO() { return TO; }
	public String getSUBJECT() { return SUBJECT; }
	public String getOPEN() { return OPEN; }
	public String getOPEN_IN_BROWSER() { return OPEN_IN_BROWSER; }
	public String getMORE() { return MORE; }
	public String getCREATE_CONTACT() { return CREATE_CONTACT; }
	public String getSEND_EMAIL() { return SEND_EMAIL; }
	public String getEMAIL() { return EMAIL; }
	public String getINITIATE_CALL() { return INITIATE_CALL; }
	public String getSEND_SMS() { return SEND_SMS; }
	public String getHOMEPAGE() { return HOMEPAGE; }
	public String getADD_TO_CONTACT() { return ADD_TO_CONTACT; }
	public String getMSG_WIFI_NOT_ENABLED() { return MSG_WIFI_NOT_ENABLED; }
	public String getMSG_WIFI_TIME_OUT() { return MSG_WIFI_TIME_OUT; }
	public String getMSG_WIFI_NO_PASSWORD() { return MSG_WIFI_NO_PASSWORD; }
	public String getWIFI() { return WIFI; }
	public String getCONNECT() { return CONNECT; }
	public String getSSID() { return SSID; }
	public String getENCRYPTION() { return ENCRYPTION; }
	public String getPASSWORD() { return PASSWORD; }
	public String getADDRESS() { return ADDRESS; }
	public String getBIRTHDAY() { return BIRTHDAY; }
	public String getFAXNUMBER() { return FAXNUMBER; }
	public String getJOBTITLE() { return JOBTITLE; }
	public String getNAME() { return NAME; }
	public String getNICKNAME() { return NICKNAME; }
	public String getNOTE() { return NOTE; }
	public String getORGANIZATION() { return ORGANIZATION; }
	public String getMOBILEPHONENUMBER() { return MOBILEPHONENUMBER; }
	public String getHOME() { return HOME; }
	public String getWORK() { return WORK; }
	public String getBUSINESSCARD() { return BUSINESSCARD; }
	public String getLOCATION() { return LOCATION; }
	public String getLOCATIONSERVICES() { return LOCATIONSERVICES; }
	public String getCONNECTWITHUS() { return CONNECTWITHUS; }
	/**
	 * The SHARECODE getters likewise return unfilled patterns.
	 */
	public String getSHARECODE_FACEBOOK() { return SHARECODE_FACEBOOK; }
	public String getSHARECODE_GENERIC_TEXT() { return SHARECODE_GENERIC_TEXT; }
	public String getSHARECODE_VIA_EMAIL_SUBJECT() { return SHARECODE_VIA_EMAIL_SUBJECT; }
	public String getSHARECODE_TWITTER() { return SHARECODE_TWITTER; }
	public String getSHARENEOREADER() { return SHARENEOREADER; }
	public String getSHARENEOREADER_GENERIC_TEXT() { return SHARENEOREADER_GENERIC_TEXT; }
	public String getSHARENEOREADER_VIA_EMAIL_TEXT() { return SHARENEOREADER_VIA_EMAIL_TEXT; }
	public String getSHARENEOREADER_VIA_EMAIL_SUBJECT() { return SHARENEOREADER_VIA_EMAIL_SUBJECT; }
	public String getSHARENEOREADER_VIA_SMS_TEXT() { return SHARENEOREADER_VIA_SMS_TEXT; }
	public String getSHARENEOREADER_VIA_TWITTER_TEXT() { return SHARENEOREADER_VIA_TWITTER_TEXT; }
	public String getLIKEUS() { return LIKEUS; }
	public String getFOLLOW_US_TWITTER() { return FOLLOW_US_TWITTER; }
	public String getFEEDBACK() { return FEEDBACK; }
	public String getFEEDBACKTEXT() { return FEEDBACKTEXT; }
	public String getRATENEOREADER() { return RATENEOREADER; }
	public String getAPPIRATER() { return APPIRATER; }
	public String getREMINDMELATER() { return REMINDMELATER; }
	public String getLOGOUT() { return LOGOUT; }
	public String getDECODE_FROM_GALLERY() { return DECODE_FROM_GALLERY; }
	public String getSELECT_IMAGE() { return SELECT_IMAGE; }
	public String getMSG_ANALYZING_IMAGE() { return MSG_ANALYZING_IMAGE; }
	public String getMSG_IMAGE_NOT_SUPPORTED() { return MSG_IMAGE_NOT_SUPPORTED; }
	public String getNEOSPHERE() { return NEOSPHERE; }
	public String getMSG_ENTER_CODE_HINT() { return MSG_ENTER_CODE_HINT; }
	public String getMSG_NOT_SUPPORTED() { return MSG_NOT_SUPPORTED; }
	public String getEMAIL_US() { return EMAIL_US; }
	public String getGENERAL() { return GENERAL; }
	public String getFOLLOW_US_LINKEDIN() { return FOLLOW_US_LINKEDIN; }
	public String getGET_OUR_SDK() { return GET_OUR_SDK; }
	public String getCREATE_QR_CODES() { return CREATE_QR_CODES; }
	public String getVISIT_OUR_SITE() { return VISIT_OUR_SITE; }
	public String getCAMERA() { return CAMERA; }
	public String getBACK_CAM() { return BACK_CAM; }
	public String getFRONT_CAM() { return FRONT_CAM; }
	/**
	 * These return the same object references that getGenderList places in its rows.
	 */
	public Gender getFEMALE() { return FEMALE; }
	public Gender getMALE() { return MALE; }
	public Gender getNS_GENDER() { return NS_GENDER; }
}
