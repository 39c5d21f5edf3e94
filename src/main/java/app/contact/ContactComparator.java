/*
 * Orders contacts so saved ones come before unsaved ones.
 */
package app.contact;

import java.util.Comparator;

public class ContactComparator implements Comparator<Contact> {
    @Override
    public int compare(Contact contact1, Contact contact2) {
        // Arguments are swapped so true sorts before false; Collections.sort is stable, so ties
        // keep their order.
        return Boolean.compare(contact2.isSaved(), contact1.isSaved());
    }
}
