/*
 * Callbacks that reload a contact list or pass a new search query to it.
 */
package app.contacts.search;

public interface ContactSourceListener {
	void refresh();
	void onQueryChanged(String query);
}
