/*
 * Splits the body on the Content-Type boundary and maps named parts' text, re-read as UTF-8, to
 * field names without "[]".
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in API server: reads the text fields of a multipart/form-data body; repeated names are joined with ",". */
public class Multipart {
    public static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static Map<String, String> fields(String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher m = NAME.matcher(part.substring(0, split));
            if (m.find()) {
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fields.merge(m.group(1).replace("[]", ""), value, (a, b) -> a + "," + b);
            }
        }
        return fields;
    }
}
