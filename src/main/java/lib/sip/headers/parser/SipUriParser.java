package lib.sip.headers.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a SIP contact such as "Bob" <sip:+13055550100@app.pbx.example;agent=bob> into its display
 * name, user name, domain and URI parameters. Anything that doesn't parse (or null) gives empty
 * parts.
 */
public class SipUriParser {

    /**
     * Optional display name (quoted or not), optional '<', scheme, user, optional "@domain",
     * parameters up to the optional '>', and anything after it (such as ";tag=...") dropped.
     */
    public static final Pattern CONTACT = Pattern.compile(
            "^\\s*(?:\"([^\"]*)\"|([^<\"]*?))?\\s*<?(sips?|tel):([^@;>]*)(?:@([^;>]*))?([^>]*)>?.*$");

    public static ParsedUri parse(String uri) {
        ParsedUri parsed = new ParsedUri();
        if (uri == null) {
            return parsed;
        }
        Matcher m = CONTACT.matcher(uri);
        if (m.matches()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2);
            parsed.displayName = name == null ? "" : name.trim();
            parsed.scheme = m.group(3);
            parsed.userName = m.group(4);
            parsed.domain = m.group(5) == null ? "" : m.group(5);
            parsed.params = m.group(6);
        }
        return parsed;
    }

    public static class ParsedUri {
        public String displayName = "";
        public String userName = "";
        public String domain = "";
        public String scheme = "sip";
        public String params = "";

        /**
         * The contact back as text, parameters kept: "Bob" <sip:100@host;agent=bob>, or
         * <sip:100@host> without a display name.
         */
        @Override
        public String toString() {
            String uri = "<" + scheme + ":" + userName + (domain.isEmpty() ? "" : "@" + domain) + params + ">";
            return displayName.isEmpty() ? uri : "\"" + displayName + "\" " + uri;
        }
    }
}
