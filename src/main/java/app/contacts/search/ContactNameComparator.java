/*
 * Orders contacts by name with String.compareTo, which is case-sensitive: "Bob" sorts before
 * "alice" because 'B' is 66 and 'a' is 97.
 */
package app.contacts.search;

import java.util.Comparator;

import app.contact.Contact;

public class ContactNameComparator implements Comparator<Contact> {
	public final ContactSearchFragment fragment;

	public ContactNameComparator(ContactSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Contact o1, Contact o2) {
		// Throws if either contact's name is null.
		return o1.getName().compareTo(o2.getName());
	}
}
