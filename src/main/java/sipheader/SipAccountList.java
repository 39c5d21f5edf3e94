package sipheader;

import com.d0pam1n.siplib.Model.SipAccount;

import java.util.ArrayList;

/**
 * Binds the base class's type parameter to ArrayList<SipAccount>; adds no members.
 */
public class SipAccountList extends e.g.e.c.a_2<ArrayList<SipAccount>> {
}
