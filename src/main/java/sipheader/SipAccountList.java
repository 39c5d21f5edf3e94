/*
 * Captures the generic type ArrayList<SipAccount> as a Gson TypeToken so JSON can be deserialized
 * into a typed list.
 */
package sipheader;

import com.d0pam1n.siplib.Model.SipAccount;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SipAccountList extends TypeToken<ArrayList<SipAccount>> {
}
