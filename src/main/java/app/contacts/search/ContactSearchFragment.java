/*
 * Shows a searchable contact list for one selected source, such as the phone directory, local
 * phone contacts or an enabled integration. onCreate reads the SMS flag and builds the source
 * picker, and onCreateView wires the views and listeners, then starts the first load. loadContacts
 * uses the loading flag to refuse overlapping loads and shows the loading screen. It then either
 * reads device contacts directly for "local_phone" or posts a list refresh and starts
 * ContactsFetchTask on a new thread. Contact lists are static, so every instance and helper task
 * shares them, and work from other threads reaches the views through small Runnable tasks posted
 * with runOnUiThread.
 */
package app.contacts.search;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.agent.list.TabPage;
import app.contact.Contact;
import app.prefs.SecurePrefs;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.commons.ErrorScreen;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContactSearchFragment extends Fragment implements TabPage, ContactSourceListener, ContactsAdapter.OnFavoriteChangedListener, ContactSourceFragment.OnSourceSelectedListener {
	/**
	 * Used both as the log tag and as the name passed to FragmentNavigator.create.
	 */
	public static final String TAG = "E";

	/**
	 * Static, so it is shared by every instance; the adapter is built over this list, and helper
	 * tasks reach it through getFilteredContacts.
	 */
	public static ArrayList<app.contact.Contact> filteredContacts = new ArrayList<>();
	/**
	 * Static like filteredContacts; helper tasks reach it through getAllContacts.
	 */
	public static ArrayList<app.contact.Contact> allContacts = new ArrayList<>();
	public ContactsAdapter adapter;
	public EditText searchField;
	public SwipyRefreshLayout swipeRefresh;
	public ListView listView;
	public RelativeLayout loadingLayout, emptyLayout;
	/**
	 * Read from the "fromSmsFragment" argument, default 0; the value 1 hides the add-contact
	 * button, and the flag is passed to every ContactsAdapter built here.
	 */
	public int fromSmsFlag = 0;
	public ErrorScreen errorScreen;
	public ProgressBar filterProgress;
	public ExtendedFloatingActionButton addContactButton;
	/**
	 * True while a load runs; loadContacts returns at once while it is set. It is cleared after a
	 * local_phone load, or through setLoading by other tasks.
	 */
	public Boolean loading = false;
	public FragmentNavigator tracker;
	public ContactSourceFragment sourceDialog;
	/**
	 * Source key used by every reload; set to "phone_directory" in onCreate and replaced in
	 * onSourceSelected.
	 */
	public String currentSource;
    /**
     * Kept from onCreateOptionsMenu so that onSourceSelected can change the source icon; it is
     * null until the menu is created.
     */
    public Menu menu;

	/**
	 * These static accessors let the helper classes in this package reach the fragment's fields
	 * and methods.
	 */
	public static ContactsAdapter getAdapter(ContactSearchFragment fragment) {
		return fragment.adapter;
	}

	public static int getFromSmsFlag(ContactSearchFragment fragment) {
		return fragment.fromSmsFlag;
	}

	public static ProgressBar getFilterProgress(ContactSearchFragment fragment) {
		return fragment.filterProgress;
	}

	public static ExtendedFloatingActionButton getAddContactButton(ContactSearchFragment fragment) {
		return fragment.addContactButton;
	}

	public static ListView getListView(ContactSearchFragment fragment) {
		return fragment.listView;
	}

	public static RelativeLayout getLoadingLayout(ContactSearchFragment fragment) {
		return fragment.loadingLayout;
	}

	public static void updateListVisibility(ContactSearchFragment fragment) {
		fragment.updateListVisibility();
	}

	public static RelativeLayout getEmptyLayout(ContactSearchFragment fragment) {
		return fragment.emptyLayout;
	}

	public static ErrorScreen getErrorScreen(ContactSearchFragment fragment) {
		return fragment.errorScreen;
	}

	public static FragmentNavigator getTracker(ContactSearchFragment fragment) {
		return fragment.tracker;
	}

	public static SwipyRefreshLayout getSwipeRefresh(ContactSearchFragment fragment) {
		return fragment.swipeRefresh;
	}

	public static String getCurrentSource(ContactSearchFragment fragment) {
		return fragment.currentSource;
	}

	public static void sortContacts(ContactSearchFragment fragment) {
		fragment.sortContacts();
	}

	public static ContactsAdapter setAdapter(ContactSearchFragment fragment, ContactsAdapter adapter) {
		fragment.adapter = adapter;
		return adapter;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static ArrayList<Contact> getFilteredContacts() {
		return filteredContacts;
	}

	public static ArrayList<Contact> getAllContacts() {
		return allContacts;
	}

	/**
	 * Returns the value it was given so that callers can use the assignment inline.
	 */
	public static Boolean setLoading(ContactSearchFragment fragment, Boolean loading) {
		fragment.loading = loading;
		return loading;
	}

	public static void toggleFilterLoading(ContactSearchFragment fragment, boolean visible) {
		fragment.toggleFilterLoading(visible);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Getting values passed from the calling fragment */
		final Bundle values = getArguments();
		// getArguments is null when the fragment was created without a bundle; fromSmsFlag then
		// keeps 0.
		if (null != values) {
			this.fromSmsFlag = values.getInt("fromSmsFragment", 0);
		}

		this.tracker = FragmentNavigator.create(getActivity(), TAG);

		setHasOptionsMenu(true);
		// The source dialog must exist before onOptionsItemSelected can show it for action_source.
		initSources();
		currentSource = "phone_directory";
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // Only the source picker is shown, though onOptionsItemSelected still handles the refresh
        // and add-contact ids.
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_add_contact).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_source).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_contact, container, false);
		loadingLayout = view.findViewById(R.id.loading);
		listView = view.findViewById(R.id.list);
		swipeRefresh = view.findViewById(R.id.swiperefresh);
		addContactButton = view.findViewById(R.id.addContact);
		emptyLayout = view.findViewById(R.id.empty_contacts);
		// Starts hidden; ShowEmptyStateTask decides later whether to show it.
		emptyLayout.setVisibility(View.GONE);
		errorScreen = view.findViewById(R.id.error_screen);
		filterProgress = view.findViewById(R.id.filterLoading);
		addContactButton.setOnClickListener(new AddNumberClickListener(this));

		/* Sets the adapter to the list */
		adapter = new ContactsAdapter(getActivity(), filteredContacts, fromSmsFlag);
		listView.setAdapter(adapter);
		// Favorite toggles from list rows come back to onFavoriteChanged.
		adapter.setListener(this);

		/* Defines the action when user click in an item */
		listView.setOnItemClickListener(new ContactItemClickListener(this));

		/* Defines the action when the list is updated */
		swipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));

		/* Defines the action when user search a contact */
		searchField = view.findViewById(R.id.search);
		searchField.addTextChangedListener(new ContactSearchTextWatcher(this));

		/* Fills the list with the existing contact */
		reloadContacts(true);

		/* Sets the focus on the search field and shows the keyboard properly */
		searchField.requestFocus();
		// Needs an attached activity; getActivity would be null otherwise.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);

		/* Defines the action to refresh the list if something happen when loading positions */
		Button btnEmpty = errorScreen.findViewById(R.id.btnEmpty);
		btnEmpty.setOnClickListener(new RefreshClickListener(this));

		// This runs after reloadContacts. Its PhoneDirectoryVisibilityTask runs at once on the UI
		// thread and would otherwise make the button visible again for the phone_directory source.
		if (this.fromSmsFlag == 1) {
			addContactButton.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for a handled item and false for any other id, so other handlers can still
		// see it.
		switch (item.getItemId()) {
			case R.id.action_refresh:
				reloadContacts(true);
				return true;
			case R.id.action_add_contact:
				AddContactDialogFragment.newInstance(this).show(getActivity().getSupportFragmentManager(), "add number");
				return true;
            case R.id.action_source:
                Log.i(TAG, "Action source pressed");
                // sourceDialog was built by initSources during onCreate.
                sourceDialog.show(getActivity().getSupportFragmentManager(), "contactSource");
                return true;
		}

		return false;
	}

	@Override
	public void refresh() {
		reloadContacts(true);
	}

	/**
	 * Synchronized on the fragment like loadContacts; the lock is reentrant, so the nested call
	 * does not block.
	 */
	public synchronized void reloadContacts(boolean showLoading) {
		loadContacts(showLoading, currentSource);
	}

	/**
	 * Posts the change to the UI thread so it can be called from a background thread; it does
	 * nothing while detached, and any exception is logged.
	 */
	public final void toggleFilterLoading(boolean visible) {
		try {
			if (null != getActivity()) {
				getActivity().runOnUiThread(new FilterLoadingVisibilityTask(this, visible));
			}
		} catch (Exception e) {
			Log.e(TAG, "toggleFilterLoading: " + e.getMessage(), e);
		}
	}

	/**
	 * The two built-in sources always come first, followed by the comma-separated entries saved
	 * under "enabled_integrations". For example, "a,b" gives phone_directory, local_phone, a, b.
	 * Duplicates are kept.
	 */
	public final void initSources() {
		final List<String> defaultSources = Arrays.asList("phone_directory", "local_phone");
		final List<String> integrations = new ArrayList<>(defaultSources);

		final String tokenizedEnabledIntegrations = SecurePrefs.getStringPref(getContext(), "enabled_integrations", null);
		if (null != tokenizedEnabledIntegrations) {
			integrations.addAll(Arrays.asList(tokenizedEnabledIntegrations.split(",")));
		}

		sourceDialog = new ContactSourceFragment(integrations);
		sourceDialog.setOnSourceSelectedListener(this);
	}

	public final void sortContacts() {
		// Sorts the shared list in place; the adapter needs notifyDataSetChanged to show the new
		// order.
		Collections.sort(filteredContacts, new ContactNameComparator(this));
	}

	public final void updateListVisibility() {
		// Returns early when the fragment is detached or has no view, because there is nothing to
		// update.
		if (getActivity() == null || getView() == null) return;

		getActivity().runOnUiThread(new ShowEmptyStateTask(this));
	}

	@Override
	public void onQueryChanged(String query) {
		// The query text is not used here; the list is reloaded from currentSource.
		reloadContacts(true);
	}

	@Override
	public String getTitle(Context context) {
		return "H";
	}

	/**
	 * Skips the call while a load is in progress, shows the loading screen, and then loads from
	 * the given source either synchronously or on a new thread.
	 */
	public final synchronized void loadContacts(boolean showLoading, final String source) {
		synchronized (loading) {
			// A second call during a load returns here without changing any view.
			if (true == loading) {
				return;
			}
		}

		/* Display the loading display */
		emptyLayout.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// Set only after the layouts change, so any later call returns at the check above until
		// loading is cleared.
		loading = true;

		Log.i(TAG, "currentSource = " + currentSource);
		// The add-contact button is shown only for the phone_directory source.
		getActivity().runOnUiThread(new PhoneDirectoryVisibilityTask(this, source));

		// Device contacts are read on the calling thread, and then the result is handed to the UI
		// thread through showContacts.
		if (source.equals("local_phone")) {
			showContacts(loadPhoneContacts(getContext(), getActivity().getContentResolver()), showLoading);
			// The read has already finished, so the flag is cleared here rather than by a
			// background task.
			loading = false;
		} else {
			// The refresh runs first so the list is bound and redrawn with the current contents
			// while ContactsFetchTask runs on its own thread.
			getActivity().runOnUiThread(new ContactListRefreshTask(this));
			new Thread(new ContactsFetchTask(this, showLoading, source)).start();
		}
	}

	public void showContacts(final ArrayList<Contact> items, final boolean showLoading) {
		// A detached fragment has no activity to post to, so the result is dropped.
		if (getActivity() == null) return;

		getActivity().runOnUiThread(new ContactsUpdateTask(this, showLoading, items));
	}

	/**
	 * Returns an empty list when READ_CONTACTS is not granted. Otherwise it reads phone rows of
	 * accounts of type "com.google", ordered by display name, and keeps one contact for each phone
	 * number. Any failure is logged, and the contacts gathered so far are returned.
	 */
	public static ArrayList<Contact> loadPhoneContacts(Context context, ContentResolver contentResolver) {
		ArrayList<Contact> items = new ArrayList<>();
		try {
			/* Checking if we have the permission */
			int permission_status = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
			if (permission_status != PackageManager.PERMISSION_GRANTED) {
				return items;
			}

			// Only these columns are fetched; Contact.loadFromCursor reads the row from them.
			String[] projection = new String[]{
					ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			};

			/* Get the cursor to read the contacts */
			Cursor phones = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection,
					ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?",
					new String[]{"com.google"},
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
			);

			/* Cache to avoid duplications */
			ArrayList<String> phoneNumbers = new ArrayList<>();

			/* Loop for each contact consuming all rows in the cursor */
			try {
			// The finally block below closes the cursor even if the loop throws.
			while (phones.moveToNext()) {
				try {
					/* Creates the Contact object */
					Contact item = new Contact().loadFromCursor(phones, context);
					if (item == null) continue;

					/* Checking if this contact exists (duplication) */
					String phone = item.getPhone();
					// Rows arrive sorted by name, so when two contacts share a number the name
					// that sorts first is kept. The check scans the whole list each time.
					if (phoneNumbers.contains(phone)) continue;

					/* Allocates the information in the cache and the list that will pass to the main thread */
					phoneNumbers.add(phone);
					items.add(item);
				} catch (Exception e) {
					// A bad row is logged and skipped, and the loop goes on to the next one.
					Log.e(TAG, e.getMessage(), e);
				}
			}

			} finally {
				/* Close the cursor to avoid memory leak */
				phones.close();
			}
		} catch (Exception e) {
			// A failure outside a single row, such as the query itself throwing, ends the read;
			// the items gathered so far are still returned.
			Log.e(TAG, e.getMessage(), e);
		}

		return items;
	}

	/* Defines the action when user favorite a contact */
	@Override
	public void onFavoriteChanged(int index, boolean isFavorite) {
		// Records the toggle with the new favorite state as its value.
		tracker.setAction("action_favorite", String.valueOf(isFavorite));

		// index is a position in filteredContacts and must be within its range.
		filteredContacts.get(index).setSaved(isFavorite);

		/* Sorting contacts to be shown in the UI */
		Contact.sortContacts(filteredContacts);

		/* Updates the adapter */
		adapter.notifyDataSetChanged();
	}

    @Override
    public void onSourceSelected(String source) {
        Log.i(TAG, "onSelectContactSource = " + source);

		// Lowercasing means that, for example, "Phone_Directory" also counts as a built-in source
		// when the icon is chosen.
		final boolean isDefault = source.toLowerCase().equals("phone_directory") || source.toLowerCase().equals("local_phone");

        // Relies on menu having been set by onCreateOptionsMenu.
        menu.findItem(R.id.action_source).setIcon(AppUtils.getIntegrationIconVariant(getContext(), source.toLowerCase(), isDefault));

        // Stored with its original casing; loadContacts and PhoneDirectoryVisibilityTask compare
        // it case-sensitively.
        currentSource = source;
        reloadContacts(true);
    }
}
