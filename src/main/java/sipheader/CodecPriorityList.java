package sipheader;

import com.d0pam1n.siplib.CodecPriority;

import java.util.ArrayList;

/**
 * Binds the base class's type parameter to ArrayList<CodecPriority>; adds no members.
 */
public class CodecPriorityList extends e.g.e.c.a_2<ArrayList<CodecPriority>> {
}
