/*
 * Static helpers shared across the app: network checks read the active network from
 * ConnectivityManager, phone numbers are checked and parsed with libphonenumber, and the rest are
 * string, date, URL, file and icon helpers. getPackageInfo3 supplies the version code to
 * getDeviceInfo and getUserAgent, isUsPhoneNumber delegates to isValidPhoneNumber, and
 * PhoneNumberInfo uses getCountryName. The only shared mutable state is cachedCountry,
 * cachedCountryCode and countryCodeMap, which findCountryByPhone fills lazily and reuses on later
 * calls. getApiUrl maps fixed integer ids to endpoint strings and throws for any other id.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import app.auth.AuthInfo;
import app.did.DidNumber;
import app.prefs.SecurePrefs;
import app.prefs.config.SipVersion;

import co.oblanix.business.app.R;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;

import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * application util
 *
 */
public class AppUtils {
    /**
     * Tag passed to the Log calls in this class, also handed out by getLogTag so the nested helper
     * and other callers log under the same tag.
     */
    public static final String logTag = "o";
    /**
     * Below API 33 a receiver can't be flagged not exported: registered with this permission, which
     * only this app holds (see the manifest), it takes no other app's broadcasts.
     */
    public static final String RECEIVER_PERMISSION = "co.oblanix.business.app.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    /**
     * Result of the last findCountryByPhone lookup: cachedCountryCode holds "+" plus the digits
     * looked up, cachedCountry the name the map returned for them, which may be null.
     */
    public static String cachedCountry, cachedCountryCode;
    /**
     * Built on the first findCountryByPhone call from R.array.CountryCodes and kept for the
     * process; each key is the first comma-separated field of an entry, each value the second.
     */
    public static Hashtable<String, String> countryCodeMap;

    /**
     * Names accepted by isCrmName; getCrmDisplayName has a case for each, and
     * getIntegrationIconVariant turns a name into a drawable resource name.
     */
    public static String[] crmNames = {
            "hubspot", "freshsales", "intercom", "insightly", "agilecrm",
            "amocrm", "vtiger", "infusionsoft", "zoho", "salesforce",
            "pipe", "zendesk", "phone_directory", "local_phone"
    };

    /**
     * Values returned by getNetworkType: 1 for Wi-Fi, 2 for mobile, 0 for none or any other
     * transport; they are not final, so an assignment elsewhere would change what callers compare
     * against.
     */
    public static int
            wifiType = 0b1,
            mobileType = 0b10,
            noNetworkType = 0b0;

    public static String getLogTag() {
        return logTag;
    }

    /**
     * check if the network is available
     *
     * @param context the context
     * @return true is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        // Check if there is any connectivity
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why the
        // null test comes first.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null &&
                netInfo.isConnected() && netInfo.isAvailable();
    }

    /**
     * An active network of a type other than Wi-Fi or mobile, such as Ethernet, also yields
     * noNetworkType, the same as having no network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null){
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return wifiType;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                return mobileType;
            }
        }

        return noNetworkType;
    }

    /**
     * Null or empty input returns false without running the pattern; matches() requires the whole
     * text to be an address, so surrounding whitespace makes it fail.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Get the package information of the current app
     */
    public final static PackageInfo getPackageInfo3(Context context) {
        // Stays null if the package manager cannot find this app's own package; getDeviceInfo and
        // getUserAgent dereference the result.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, "Impossible to find version of current package !!");
        }
        return packageInfo;
    }

    /**
     * get device info
     *
     * @param context the context
     * @return String
     */
    public static String getDeviceInfo(Context context) {
        // Result is the agent token, then " [DEVICE_rVERSIONCODE_SIPVERSION] business"; e.g. token
        // "abc", device "x", version 12, SIP version "3" give "abc [x_r12_3] business". Any
        // exception is logged and the text built so far is returned, so a failure before the token
        // is appended gives "".
        String deviceVersion = "";
        try {
            String device = Build.DEVICE + "_r" + getPackageInfo3(context).versionCode + "_" + SipVersion.getVersion();
            deviceVersion += AuthInfo.get().getAgent().getToken();
            deviceVersion += " [" + device + "] " + "business";
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
        return deviceVersion;
    }

    /**
     * Blocks the calling thread until the HTTP GET to the public IP echo service completes, so it
     * must not run on the main thread; returns the "ip" field, or null on any failure.
     */
    public static String getPublicIpAddress(Context cx) {
        try {
            String ip = null;
                try {
                    LoadBuilder requestBuilder = Ion.with(cx);
                    requestBuilder.load("GET", "https://api.ipify.org/?format=json");
                    // The cast to Builders.Any.B exposes asJsonObject; withResponse().get() waits
                    // on the Ion future, which throws ExecutionException when the request fails.
                    Response<JsonObject> output = (Response) ((Builders.Any.B) requestBuilder).asJsonObject().withResponse().get();
                    JsonObject jsonObject = output.getResult();
                    // A null body or a missing "ip" field throws a NullPointerException that the
                    // outer catch turns into a null result.
                    ip = jsonObject.get("ip").getAsString();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            return ip;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Builds a fixed prefix plus DEVICE_rVERSIONCODE_SDK, e.g. device "x", version code 12, SDK 30
     * give prefix + "x_r12_30"; throws if getPackageInfo3 returned null.
     */
    public static String getUserAgent(Context context) {
        PackageInfo pInfo = getPackageInfo3(context);
        String device = Build.DEVICE + "_r" + pInfo.versionCode + "_" + Build.VERSION.SDK_INT;
        return "dialhub/android/agent/" + device;
    }

    /**
     * equals is called on crm itself, so a null argument throws instead of returning false.
     */
    public static Boolean isPhoneDirectory(String crm) {
        if (crm.equals("phone_directory")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check if the specified phone number is valid US number
     *
     * @param phone US phone number
     * @return true if it is valid
     */
    public static boolean isUsPhoneNumber(String phone) {
        return isValidPhoneNumber(phone, "US");
    }

    /**
     * generate md5 string
     *
     * @param text the text
     * @return String
     */
    public static String md5(String text) {
        // Hashes the text's bytes in the platform default charset and returns 32 lowercase hex
        // characters; "" is returned only when MD5 is unavailable.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension, so the byte -1 prints as "ff" rather
                // than "ffffffff".
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String stripPort(String ip) {
        if (ip == null) return ip;

        String[] parts = ip.split(":");
        return parts[0];
    }

    /**
     * Blank or null input gives ""; a leading "[" removes the first five characters, so "[abc]x@y"
     * becomes "x@y", and a string shorter than five characters that starts with "[" throws
     * StringIndexOutOfBoundsException.
     */
    public static String stripBracketPrefix(String email) {
        if (email == null || email.trim().length() == 0) return "";

        String result = email;
        if (email.startsWith("[")) {
            result = email.substring(5, email.length());
        }

        return result;
    }

    public static String decodeEmailPlaceholder(String email) {
        String result = email != null ? email.replace("__", "@") : "";
        return result;
    }

    public static String encodeEmailPlaceholder(String email) {
        String result = email != null ? email.replace("@", "__") : "";
        return result;
    }

    /**
     * Returns the part after the last "/", or "" when there is none
     */
    public static String getLastPathSegment(String path) {
        if (path == null) {
            return "";
        }
        if (!path.contains("/")) {
            return "";
        }
        // String.split drops trailing empty strings, so "a/b/c" gives "c" and "a/b/" gives "b",
        // not "".
        String[] parts = path.split("/");
        return parts[parts.length - 1];
    }

    /**
     * Replaces every "+", not only a leading one; null input throws.
     */
    public static String replacePlusWithUnderscore(String text) {
        return text.replace("+", "_");
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as UTC, formats it in the default zone and parses that text
     * back, giving a calendar for the same instant at one-second precision; e.g. 00:30:00 UTC in a
     * UTC+2 zone reads 02:30:00. Unparseable input is logged and returns null.
     */
    public static Calendar parseUtcToCalendar(String strTime) {
        try {
            SimpleDateFormat outFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            inFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date time = inFormat.parse(strTime);
            outFormat.setTimeZone(TimeZone.getDefault());
            String strLocal = outFormat.format(time);

            Calendar cal = Calendar.getInstance();
            cal.setTime(outFormat.parse(strLocal));
            return cal;
        } catch (Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return null;
    }

    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Get api url by Id
     *
     * @param urlId the url Id
     * @return String
     */
    public static String getApiUrl(int urlId) {
        String apiUrl = "";

        switch (urlId) {
            case 1: apiUrl = "https://app.dialhub.example//api/v1/business/agent/login"; break;
            case 2: apiUrl = "https://app.dialhub.example//api/v1/business/agent/change-password/"; break;
            case 3: apiUrl = "https://app.dialhub.example//direct/user/public-info"; break;
            case 4: apiUrl = "https://app.dialhub.example//direct/user/public-info/username"; break;
            case 5: apiUrl = "https://app.dialhub.example//direct/user/public-info/key"; break;
            case 6: apiUrl = "https://app.dialhub.example//direct/user/public-info/"; break;
            case 7:
            case 8: apiUrl = "https://app.dialhub.example//api/v1/business/agent"; break;
            case 9: apiUrl = "https://app.dialhub.example//api/v1/business/agent/public-info"; break;
            case 10: apiUrl = "https://app.dialhub.example//direct/user/filter/time"; break;
            case 11: apiUrl = "https://app.dialhub.example//direct/user/filter/location"; break;
            case 12: apiUrl = "https://app.dialhub.example//direct/user/filter/days"; break;
            case 13: apiUrl = "https://app.dialhub.example//direct/user/filter"; break;
            case 14: apiUrl = "https://app.dialhub.example//direct/public-info/filter/key"; break;
            case 15: apiUrl = "https://app.dialhub.example//api/v1/business/section/full-desc"; break;
            case 16: apiUrl = "https://app.dialhub.example//api/v1/business/directory"; break;
            case 17: apiUrl = "https://app.dialhub.example//api/v1/business/agent/list"; break;
            case 18: apiUrl = "https://api.dialhub.example/v1/agent/dids"; break;
            case 19: apiUrl = "https://api.dialhub.example/v1/company/credit"; break;
            case 20: apiUrl = "https://app.dialhub.example//api/v1/business/directory/list"; break;
            case 21: apiUrl = "https://app.dialhub.example//api/v1/business/cdr"; break;
            case 22: apiUrl = "https://api.dialhub.example/v1/routing/rates"; break;
            case 23: apiUrl = "https://api.dialhub.example/v1/agent/settings"; break;
            case 24: apiUrl = "https://api.dialhub.example/v1/bravedex/by_agent"; break;
            case 25: apiUrl = "https://api.dialhub.example/v1/calls/by_callid"; break;
            case 26: apiUrl = "https://api.dialhub.example/v1/notification/sms"; break;
            case 27: apiUrl = "https://api.dialhub.example/v1/notification/sms/update"; break;

            default:
                throw new InvalidParameterException("Invalid url ID");
        }

        return apiUrl;
    }

    /**
     * Only values are URL-encoded, keys are appended as given; e.g. base "u" with ("a","1 2") and
     * ("b","x") gives "u?a=1+2&b=x". An empty list returns baseUrl unchanged, and a null value
     * throws from URLEncoder.
     */
    public static String appendQueryParams(String baseUrl, List<String[]> keyValues) throws Exception {
        String url = baseUrl;
        for (String[] keyValue : keyValues) {
            String key = keyValue[0];
            String value = keyValue[1];

            // the first parameter starts the query string
            String separator = url.equals(baseUrl) ? "?" : "&";
            url += separator + key + "=" + URLEncoder.encode(value, "UTF-8");
        }

        return url;
    }

    /**
     * A Locale with an empty language and the upper-cased region yields the country name in the
     * device's default locale; a null code throws.
     */
    public static String getCountryName(String countryCode) {
        Locale loc = new Locale("", countryCode.toUpperCase());
        return loc.getDisplayCountry();
    }

    /**
     * Match is exact and case-sensitive against crmNames.
     */
    public static Boolean isCrmName(String crmname) {
        Boolean isCrm = false;
        List<String> crms = Arrays.asList(crmNames);
        if (crms.contains(crmname)) {
            isCrm = true;
        }

        return isCrm;
    }

    /**
     * Returns a filter that swaps any inserted text ending in whitespace for a single space, so a
     * typed tab or newline becomes " " and a pasted "ab " is replaced entirely by " "; returning
     * null keeps the inserted text as is.
     */
    public static InputFilter createInputFilter() {
        return new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                if (source != null && source.length() > 0 && Character.isWhitespace(source.charAt(source.length() - 1))) {
                    return " ";
                }
                return null;
            }
        };
    }

    /**
     * Takes seconds; 0 gives "", 125 gives "02:05", and 3725 gives 1 h, 2 min, 5 s, so "01:02:05";
     * the hour field is shown only when non-zero.
     */
    public static String formatDuration(int callDuration) {
        String duration = "";
        if (callDuration == 0) {
            return duration;
        }

        int hrs = callDuration / 3600;
        int mins = (callDuration % 3600) / 60;
        int secs = callDuration % 60;

        if (hrs == 0) {
            duration = String.format("%02d:%02d", mins, secs);
        } else {
            duration = String.format("%02d:%02d:%02d", hrs, mins, secs);
        }

        return duration;
    }

    /**
     * Uppercases only the first character, so "abc" becomes "Abc"; an empty or null string throws.
     */
    public static String capitalize(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Unknown names are returned unchanged; a null name throws a NullPointerException in the
     * switch, which the catch turns into "".
     */
    public static String getCrmDisplayName(String crmName) {
        try {
            switch (crmName) {
                case "hubspot":
                    return "Hubspot";
                case "intercom":
                    return "Intercom";
                case "insightly":
                    return "Insightly";
                case "zoho":
                    return "Zoho";
                case "salesforce":
                    return "Salesforce";
                case "agilecrm":
                    return "AgileCRM";
                case "freshsales":
                    return "Freshsales";
                case "amocrm":
                    return "AmoCRM";
                case "vtiger":
                    return "vTiger";
                case "infusionsoft":
                    return "InfusionSoft";
                case "zendesk":
                    return "Zendesk";
                case "pipe":
                    return "Pipedrive";
                case "phone_directory":
                    return "Dialhub Phone Directory";
                case "local_phone":
                    return "Local Contacts";
                default:
                    return crmName;
            }

        } catch(Exception e) {
            //NOOP
        }
        return "";
    }

    /**
     * Check if the use 3G is allowed
     *
     * @param context
     * @return boolean
     */
    public static boolean isDataAllowed(Context context) {
        // Wi-Fi is accepted at once; mobile data only when the "use_3g_out" preference reads true;
        // any other transport or no network gives false.
        boolean accept = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && (netInfo.getType() == ConnectivityManager.TYPE_WIFI || (netInfo.getType() == ConnectivityManager.TYPE_MOBILE && SecurePrefs.getBooleanPrefOrTrue(context, "use_3g_out")))) {
            accept = true;
        }

        return accept;
    }

    /**
     * helpers to open the Huawei protected apps settings
     */
    public static class HuaweiProtectHelper {
        /**
         * Non-empty means at least one activity resolves the intent with the default category, so
         * starting it will not fail for lack of a handler.
         */
        public static boolean canHandleIntent(Intent intent, Context mContext) {
            return mContext.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }

        /**
         * Starts the vendor protection activity through an "am start" shell command, not
         * startActivity; from API 17 it adds "--user" with the serial from getUserSerialNumber, so
         * an empty serial leaves "--user " with no value. The process is not waited on and
         * IOException is ignored.
         */
        public static void runAmStart(Context mContext) {
            final String cmd;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                cmd = "am start -n com.huawei.systemmanager/"
                        + ".optimize.process.ProtectActivity" + " --user "
                        + getUserSerialNumber(mContext);
            } else {
                cmd = "am start -n com.huawei.systemmanager/"
                        + ".optimize.process.ProtectActivity";
            }
            try {
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                //NOOP
            }
        }

        /**
         * Uses an explicit-component intent only to test that the activity exists, then launches
         * it through runAmStart; when it does not resolve, only a log line is written.
         */
        public static void openHuaweiProtectSettings(final Context mContext) {
            Intent huaweiProtectIntent = new Intent();
            huaweiProtectIntent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");

            if (canHandleIntent(huaweiProtectIntent, mContext)) {
                runAmStart(mContext);
            } else {
                Log.e(getLogTag(), "com.huawei.systemmanager.optimize.process.ProtectActivity is not callable");
            }
        }

        /**
         * Get sequential number for an user/profile
         *
         * @param context
         * @return
         */
        public static String getUserSerialNumber(final Context context) {
            // Reflection calls Process.myUserHandle and UserManager.getSerialNumberForUser; any
            // failure along the way leaves the serial null and the method returns "".
            Object userManager = context.getSystemService(Context.USER_SERVICE);
            if (null == userManager) {
                return "";
            }

            Long userSerialNumber = null;
            try {
                Object userHandle = android.os.Process.class.getMethod("myUserHandle").invoke(android.os.Process.class);
                userSerialNumber = (Long) userManager.getClass()
                        .getMethod("getSerialNumberForUser", userHandle.getClass())
                        .invoke(userManager, userHandle);
            } catch (Exception ex) {
                //NOOP
            }

            if (null != userSerialNumber) {
                return String.valueOf(userSerialNumber);
            }
            return "";
        }
    }

    /**
     * Writes a PNG into a subdirectory of the external storage root, creating the directory if
     * absent and overwriting a file of the same name; PNG is lossless, so the quality value 85 has
     * no effect. The stream is closed in finally even when compress throws, and I/O errors
     * propagate to the caller.
     */
    public static File saveBitmap(Bitmap bitmap, String fileName) throws Exception {
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dialhub";
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File finalOutputFile = new File(file, fileName);
        FileOutputStream outputStream = new FileOutputStream(finalOutputFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
        return finalOutputFile;
    }

    /**
     * "+" alone or null returns null. For inputs longer than two characters that start with the
     * last "+code" looked up, the cached name is returned without the map: after "+44" resolves,
     * "+447..." returns the same name.
     */
    public static String findCountryByPhone(String number, Resources rs) {
        if (number == null || number.equals("+")) {
            return null;
        }
        if (number.length() > 2) {
            if (cachedCountry != null && number.startsWith(cachedCountryCode)) {
                return cachedCountry;
            }
        }

        try {
            if (countryCodeMap == null) {
                countryCodeMap = new Hashtable<>();
                // Each entry is split on commas and only the first two fields are used; the lookup
                // below uses the digits as key, so the first field must be the code.
                String[] countries = rs.getStringArray(R.array.CountryCodes);
                for (int i = 0; i < countries.length; i++) {
                    String[] pairs = countries[i].split(",");
                    countryCodeMap.put(pairs[0], pairs[1]);
                }
            }

            if (number.startsWith("+")) {
                // replace removes every "+", not only the leading one, before the exact-key
                // lookup.
                number = number.replace("+", "");
            }

            // The whole remaining string must equal a key; a miss caches null, which disables the
            // shortcut above on the next call.
            cachedCountry = countryCodeMap.get(number);
            cachedCountryCode = "+" + number;
            return cachedCountry;
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Phone number parsed to the international format
     */
    public static class PhoneNumberInfo implements Serializable {
        /**
         * All fields are filled only by parsePhoneNumber; an instance is never returned partly
         * filled, since failures return null.
         */
        public String regionCode, numberDigits, formattedNumber, countryCode, countryName;

        /**
         * Strips one leading "+" or "00" and always prefixes "+", so the digits are read as
         * country code plus national number and the region argument only serves as the parser's
         * default; e.g. "0044..." is parsed as "+44...". Null, unparseable or invalid numbers give
         * null.
         */
        public static PhoneNumberInfo parsePhoneNumber(String str, String countryCode) {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                if (str == null) {
                    return null;
                }

                str = str.replaceAll("^\\+", "").replaceAll("^00", "");
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse("+" + str, countryCode);
                boolean isValid = phoneUtil.isValidNumber(phoneNumber);
                if (!isValid) {
                    return null;
                }

                PhoneNumberInfo phoneInfo = new PhoneNumberInfo();
                // regionCode is lowercase, e.g. "gb"; numberDigits removes only "-", "(" and ")",
                // so spaces stay; formattedNumber is RFC 3966 with "tel:" removed, giving
                // dash-separated groups after "+CC".
                phoneInfo.regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber).toLowerCase();
                phoneInfo.numberDigits = str.replace("-", "").replace("(", "").replace(")", "");
                phoneInfo.formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.RFC3966);
                phoneInfo.formattedNumber = phoneInfo.formattedNumber.replace("tel:", "");

                // Country code is looked up again from the region rather than from the parsed
                // number, then prefixed with "+", e.g. "+44".
                int countryCode2 = phoneUtil.getCountryCodeForRegion(phoneInfo.regionCode.toUpperCase());
                phoneInfo.countryCode = "+" + Integer.toString(countryCode2);
                phoneInfo.countryName = getCountryName(phoneInfo.regionCode);

                return phoneInfo;
            } catch (Exception e) {

            }

            return null;
        }

        /**
         * Defaults the region to "US"; because "+" is always prepended, US numbers still need
         * their leading 1.
         */
        public static PhoneNumberInfo parsePhoneNumber(String str) {
            return parsePhoneNumber(str, "US");
        }
    }

    /**
     * Every "+" is removed and one is prefixed, so "1+202..." is tested as "+1202..."; any parse
     * exception gives false.
     */
    public static boolean isValidPhoneNumber(String number, String countryCode) {
        if (number == null) {
            return false;
        }
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            number = number.replaceAll("\\+", "");
            number = "+" + number;

            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, countryCode);
            if (phoneUtil.isValidNumber(phoneNumber)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The lower-cased name is the lookup key; a null name, a name containing "unknown" in any
     * case, a missing loader or a missing image all give null.
     */
    public static Bitmap getContactIcon(View view, String name) {
        Bitmap drawable = null;
        FlagLoader loader = FlagLoader.getInstance("");
        if (loader != null) {
            if (name != null && !name.toLowerCase().contains("unknown")) {
                FlagImage image = loader.load(view, name.toLowerCase());
                if (image != null) {
                    drawable = image.getBitmap();
                }
            }
        }

        return drawable;
    }

    /**
     * Returns the first entry whose country code equals countryCode ignoring case, else the first
     * entry; null or empty data gives null, and a null countryCode throws inside the try, is
     * logged and gives null.
     */
    public static DidNumber findMatchingItem(ArrayList<DidNumber> data, String countryCode) {
        try {
            if (data == null || data.isEmpty()) {
                return null;
            }

            for (DidNumber did : data) {
                if (did.getCountryCode().toLowerCase().equals(countryCode.toLowerCase())) {
                    return did;
                }
            }

            return data.get(0);
        } catch (Exception e) {
            Log.e(getLogTag(), e.getMessage(), e);
        }

        return null;
    }

    /**
     * defaultDid wins when its country matches, before the list is searched; it is consulted only
     * when data is non-empty, so an empty list returns null even with a matching default.
     */
    public static DidNumber findMatchingItemOrDefault(ArrayList<DidNumber> data, String countryCode, DidNumber defaultDid) {
        try {
            if (data == null || data.isEmpty()) {
                return null;
            }

            if (defaultDid != null) {
                if (defaultDid.getCountryCode().toLowerCase().equals(countryCode.toLowerCase())) {
                    return defaultDid;
                }
            }

            for (DidNumber did : data) {
                if (did.getCountryCode().toLowerCase().equals(countryCode.toLowerCase())) {
                    return did;
                }
            }

            return data.get(0);
        } catch (Exception e) {
            Log.e(getLogTag(), e.getMessage(), e);
        }

        return null;
    }

    public static int getIntegrationIconId(Context context, String crm) {
        return getIntegrationIconVariant(context, crm, false);
    }

    /**
     * Looks up a drawable named "int_" + crm, with "_white" added when selected, e.g. "abc"
     * selected gives "int_abc_white"; getIdentifier returns 0 when no such resource exists, which
     * falls back to the generic icon of the same variant.
     */
    public static int getIntegrationIconVariant(Context context, String crm, boolean selected) {
        int integrationIconID = R.drawable.ic_toky_svg_white;
        try {
            String id = "int_" + crm;
            if (selected) {
                id += "_white";
            }

            integrationIconID = context.getResources().getIdentifier(id, "drawable", context.getPackageName());
            if (integrationIconID == 0) {
                integrationIconID = selected ? R.drawable.ic_toky_svg_white : R.drawable.ic_toky_svg;
            }
        } catch (Exception ex) {
            Log.e(getLogTag(), "Error integrationIconID = " +ex.getMessage());
            integrationIconID = selected ? R.drawable.ic_toky_svg_white : R.drawable.ic_toky_svg;
        }

        return integrationIconID;
    }

    /**
     * Compute the time elapsed from some point in the past
     *
     * @param calCallTime input Calendar date
     * @return long
     */
    public static long getMillisSince(Calendar calCallTime) {

        // Changing the calendar's time zone keeps its instant, so the difference is plain elapsed
        // milliseconds, negative for a future time; the caller's calendar is left in the current
        // default zone.
        long elapsed;
        Calendar calNow = Calendar.getInstance();
        calCallTime.setTimeZone(calNow.getTimeZone());
        elapsed = calNow.getTimeInMillis() - calCallTime.getTimeInMillis(); // milliseconds
        Log.d("CallLive", "now = " + calNow.getTime().toString());
        Log.d("CallLive", "time = " + calCallTime.getTime().toString());
        // Converting milliseconds to milliseconds returns the value unchanged.
        return TimeUnit.MILLISECONDS.toMillis(elapsed);
    }

    /**
     * Format a call time as "HH:mm" for today, "yesterday", or "dd/MM/yyyy"
     */
    public static String formatCallTime(Calendar calCallTime, Context context) {

        // Today gives 24-hour "HH:mm", yesterday gives "yesterday", anything else "dd/MM/yyyy";
        // any exception yields "N/A".
        String callTimeString = "N/A";
        try {
            Calendar calDateNow = Calendar.getInstance();
            // This mutates the caller's calendar so the field reads below use the device zone.
            calCallTime.setTimeZone(TimeZone.getDefault());

            // Absolute difference, so a time up to a day in the future also has daysDiff of 0.
            long dateDiff = Math.abs(calDateNow.getTimeInMillis() - calCallTime.getTimeInMillis());

            long daysDiff = TimeUnit.MILLISECONDS.toDays(dateDiff);

            if (DateUtils.isToday(calCallTime.getTimeInMillis())) {
                //get hours (12 hours format)
                int h = calCallTime.get(Calendar.HOUR);

                //get minutes
                int m = calCallTime.get(Calendar.MINUTE);

                // HOUR runs 0 to 11, so 3:07 PM reads 3 and becomes "15:07", while 12:30 AM reads
                // 0 and gives "00:30".
                if (calCallTime.get(Calendar.AM_PM) == Calendar.PM) {
                    // Adjust value taking into account PM
                    h += 12;
                }
                // Reached only when the timestamp falls on the current calendar day, checked by
                // DateUtils.isToday above.
                callTimeString = String.format("%02d:%02d", h, m);
            } else if (daysDiff <= 1 && DateUtils.isToday(calCallTime.getTimeInMillis() + DateUtils.DAY_IN_MILLIS)) {
                // Chosen when adding one day lands on today and the gap is at most one whole day.
                callTimeString = "yesterday";
            } else {
                //get date
                int d = calCallTime.get(Calendar.DATE);
                int mo = calCallTime.get(Calendar.MONTH) + 1; //starting from 0
                int y = calCallTime.get(Calendar.YEAR);

                // Day and month are zero-padded, the year is printed as is, e.g. day 5, month
                // index 2 gives "05/03/" plus the year.
                callTimeString = String.format("%02d/%02d", d, mo) + "/" + y;
            }
        } catch (Exception ex) {
            callTimeString = "N/A";
        }

        return callTimeString;
    }
}
