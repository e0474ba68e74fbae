/*
 * Pairs a fixed abbreviation with a display term that setTerm can replace. The one locale is
 * static, so all instances share it.
 */
package de.norsalin.neoreader;

import java.util.Locale;

/**
 * A country or region of the user profile, named by its ISO 3166 code; NS stands for "not
 * specified". toString gives the term shown in the spinner. The locale is the one the terms are
 * written in, and the country list is sorted for it.
 */
public class Country {

	/**
	 * Settings stores these by name() and reads them back with valueOf, so renaming a constant
	 * makes an older stored value throw IllegalArgumentException.
	 */
	public enum Abbreviation {
		AD, AE, AF, AG, AI, AL, AM, AO, AR, AS, AT, AU, AW, AX, AZ, BA, BB, BD, BE, BF, BG, BH, BI, BJ,
		BM, BN, BO, BR, BS, BT, BV, BW, BY, BZ, CA, CC, CD, CF, CG, CH, CI, CK, CL, CM, CN, CO, CR, CU,
		CV, CX, CY, CZ, DE, DJ, DK, DM, DO, DZ, EC, EE, EG, EH, ER, ES, ET, FI, FJ, FK, FM, FO, FR, GA,
		GB, GD, GE, GF, GG, GH, GI, GL, GM, GN, GP, GQ, GR, GT, GU, GW, GY, HK, HN, HR, HT, HU, ID, IE,
		IL, IM, IN, IQ, IR, IS, IT, JE, JM, JO, JP, KE, KG, KH, KI, KM, KN, KR, KW, KY, KZ, LA, LB, LC,
		LI, LK, LR, LS, LT, LU, LV, LY, MA, MC, MD, ME, MG, MH, MK, ML, MM, MN, MO, MP, MQ, MR, MS, MT,
		MU, MV, MW, MX, MY, MZ, NA, NC, NE, NF, NG, NI, NL, NO, NP, NR, NU, NZ, OM, PA, PE, PF, PG, PH,
		PK, PL, PM, PN, PR, PS, PT, PW, PY, QA, RE, RO, RS, RU, RW, SA, SB, SC, SD, SE, SG, SI, SJ, SK,
		SL, SM, SN, SO, SR, SS, ST, SV, SY, SZ, TC, TD, TG, TH, TJ, TK, TL, TM, TN, TO, TR, TT, TV, TW,
		TZ, UA, UG, US, UY, UZ, VA, VE, VN, VU, WF, WS, YE, YT, ZA, ZM, ZW,
		NS
	}

	/**
	 * English until setLocale is called, and one value for all instances.
	 */
	private static Locale sLocale = Locale.ENGLISH;

	public final Abbreviation abbr;
	/**
	 * Not final: setTerm can give the same object a new term while abbr stays fixed.
	 */
	private String mTerm;

	public Country(String term, Abbreviation abbr) {
		mTerm = term;
		this.abbr = abbr;
	}

	public static void setLocale(Locale locale) {
		sLocale = locale;
	}

	public static Locale getLocale() {
		return sLocale;
	}

	public void setTerm(String term) {
		mTerm = term;
	}

	@Override
	public String toString() {
		return mTerm;
	}
}
