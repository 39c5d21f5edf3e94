package app.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Dialing codes of regions: "US" gives "1", "GB" gives "44". The four lookups are one and the
 * same; callers name it after what they use it for.
 */
public class CountryCodeUtils {

	/**
	 * The region code is an ISO 3166 alpha-2 code in any case. A null region throws
	 * NullPointerException, which the callers take as "no prefix"; an unknown region gives null.
	 */
	public static String getCountryCode(String regionCode) {
		int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode.toUpperCase());
		if (code == 0) {
			return null;
		}
		return String.valueOf(code);
	}

	public static String getDialingCode(String regionCode) {
		return getCountryCode(regionCode);
	}

	public static String getPhonePrefix(String regionCode) {
		return getCountryCode(regionCode);
	}

	public static String getCallingCode(String regionCode) {
		return getCountryCode(regionCode);
	}
}
