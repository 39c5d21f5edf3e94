/*
 * Captures the generic type ArrayList<CodecPriority> as a Gson TypeToken so JSON can be
 * deserialized into a typed list.
 */
package sipheader;

import com.d0pam1n.siplib.CodecPriority;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CodecPriorityList extends TypeToken<ArrayList<CodecPriority>> {
}
