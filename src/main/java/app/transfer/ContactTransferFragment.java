/*
 * Drives the contacts tab of the transfer dialog: a searchable contact list plus a free-form
 * number field with a country flag. Contacts are fetched by ContactLoader on a new thread into a
 * static list shared by every instance, and ResetSearchRunnable then clears the search and
 * rebuilds the adapter on the UI thread. Picking a contact, or confirming a typed number as a
 * contact, calls the in-call activity's originateCall with the warm or cold choice read from the
 * dialog and stores that choice. The number field rewrites itself on every edit to strip dashes
 * and colour the country calling code.
 */
package app.transfer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.contact.Contact;
import app.prefs.SecurePrefs;
import app.util.AppUtils;
import app.util.CountryCodeUtils;
import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.ui.commons.ErrorScreen;
import lib.flags.FlagImage;
import lib.flags.FlagLoader;
import sipheader.SipMessage;

import java.util.ArrayList;

/**
 * The fragment is its own TextWatcher for customNumberEdit and its own listener for contacts
 * picked in ContactListAdapter.
 */
public class ContactTransferFragment extends Fragment implements TabPage, TextWatcher, ContactListAdapter.OnContactSelectedListener
{

    private EditText searchEdit;
    private ProgressBar progressBar;
    private ErrorScreen errorScreen;
    private ListView listView;
    /**
     * Uses AgentsFragment's name, so this class logs under that tag.
     */
    private static final String TAG = AgentsFragment.class.getSimpleName();
    /**
     * Static, so contacts fetched earlier survive new fragment instances and are shown at once by
     * onCreateView; setContacts replaces the list rather than clearing it.
     */
    private static ArrayList<Contact> contacts = new ArrayList<Contact>();
    private ContactListAdapter adapter;
    private SipMessage callback;
    private boolean warmTransfer;
    EditText customNumberEdit;
    AppCompatImageButton flagButton;
    ImageView flagImage;
    /**
     * Country calling code with a leading "+", as last derived in onTextChanged, or "" when none
     * is known.
     */
    private String prefix = "";
    /**
     * True once the prefix has been wrapped in a coloured span, so a later edit with no recognised
     * country rewrites the text as plain once.
     */
    private boolean prefixFormatted = false;
    /**
     * Gives the warm or cold selection at pick time and is dismissed after a warm transfer; it
     * stays null when the no-argument constructor is used.
     */
    private TransferDialogFragment dialog;

    /**
     * Used when the framework re-creates the fragment; dialog is then null, and
     * onContactSelected's catch turns the resulting exception into the error toast.
     */
    public ContactTransferFragment() {
    }

    public ContactTransferFragment(SipMessage callback, boolean isWarmTransfer, TransferDialogFragment dialog){
        this.callback = callback;
        this.warmTransfer = isWarmTransfer;
        this.dialog = dialog;
    }

    /**
     * Posts TransferHideProgressTask to the UI thread, then starts ContactLoader on a new thread;
     * does nothing while the fragment is detached.
     */
    private void loadContacts() {

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new TransferHideProgressTask(this));
        new Thread(new ContactLoader(this)).start();
    }

    /**
     * Called from onViewCreated because it needs getView() and the views found in onCreateView.
     * The prefill happens before this watcher is attached, so that first text is not reformatted.
     */
    private void setupCustomNumberInput() {
        fillCustomNumber(getView());
        customNumberEdit.addTextChangedListener(this);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so a number can be typed at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        flagButton.setOnClickListener(new TransferConfirmClickListener(this));


    }

    /**
     * Wraps the current static list in a new ContactListAdapter on each call; a failure is logged
     * and shown as a long toast instead of being thrown.
     */
    private void attachAdapter()
    {
        try{
            adapter = new ContactListAdapter(getActivity(), contacts);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(getActivity(), R.string.error_unexpected_error_short, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_transfer_contact, container, false);
        progressBar = view.findViewById(R.id.progress);
        // The spinner shows by default and is hidden at once only when cached contacts exist.
        progressBar.setVisibility(View.VISIBLE);
        listView = view.findViewById(R.id.list);

        // Contacts from an earlier load are shown right away while the fresh load started below
        // runs.
        if (contacts!= null && !contacts.isEmpty()){
            progressBar.setVisibility(View.GONE);
            attachAdapter();
        }

        errorScreen = view.findViewById(R.id.error_screen);
        Button retryButton = errorScreen.findViewById(R.id.btnEmpty);
        retryButton.setOnClickListener(new ContactsFragmentClickListener(this));

        // searchEdit is looked up after this call, but ResetSearchRunnable is posted to the UI
        // thread, which is busy running this method, so searchEdit is set before it runs.
        loadContacts();

        searchEdit = view.findViewById(R.id.search);
        // Search text is capped at 15 characters and passed through the app's own input filter.
        searchEdit.setFilters(new InputFilter[] { AppUtils.createInputFilter(), new InputFilter.LengthFilter(15) });
        searchEdit.setOnEditorActionListener(new ContactsEditorActionListener(this));
        searchEdit.addTextChangedListener(new ContactsTextWatcher(this));

        flagImage = view.findViewById(R.id.flag_custom_number);
        customNumberEdit = view.findViewById(R.id.custom_number);
        flagButton = view.findViewById(R.id.flag_custom_number_transfer);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupCustomNumberInput();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Example: if the lookup gives prefix "1", prefix becomes "+1", "+1-555" is rewritten as
     * "+1555", and its "+1" is shown in colour.
     */
    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        try {

            if (AppUtils.isUsPhoneNumber(customNumberEdit.getText().toString())){
                customNumberEdit.setSelection(customNumberEdit.getText().length());
            }

            // Null when the number matches no country; that drives the plain-text branch below and
            // clears the flag.
            String country = AppUtils.findCountryByPhone(customNumberEdit.getText().toString(), getResources());

            // Detached because each setText below would call onTextChanged again and recurse.
            customNumberEdit.removeTextChangedListener(this);

            // Recomputed only when no prefix is known or the text no longer begins with it, so
            // typing digits after the code keeps it.
            if (prefix.isEmpty() || !customNumberEdit.getText().toString().startsWith(prefix)){
                // A lone "+" gives no prefix, so "" is used.
                if (customNumberEdit.getText().toString().equals("+")){
                    prefix = null;
                }else{
                    try{
                        prefix = CountryCodeUtils.getPhonePrefix(country);
                    }catch (NullPointerException npe){
                        // A NullPointerException from the lookup is treated as no prefix.
                        prefix = null;
                    }
                }
                if (prefix != null){
                    prefix = "+" + prefix;
                }else{
                    prefix = "";
                }
            }


            // Removes dashes; setting a plain String also drops any earlier colour span, which is
            // applied again below.
            customNumberEdit.setText(customNumberEdit.getText().toString().replaceAll("-",""));

            // Highlight the country calling code at the start of the number
            if (country == null && prefixFormatted){
                // With no country after a coloured run, the text is set once as plain and the flag
                // reset, so the next edit does not repeat this.
                customNumberEdit.setText(customNumberEdit.getText().toString());
                prefixFormatted = false;
            }else {
                String textFormatted = customNumberEdit.getText().toString().replace(prefix, "<font color='#268acf'>" + prefix + "</font>");
                customNumberEdit.setText(Html.fromHtml(textFormatted));
                prefixFormatted = true;
            }

            // setText moves the cursor to the start, so it is put back at the end.
            customNumberEdit.setSelection(customNumberEdit.getText().length());
            // Re-attached only after all rewrites so the next user edit is seen again.
            customNumberEdit.addTextChangedListener(this);
            customNumberEdit.setCursorVisible(true);
            updateFlagImage(getView());
            // Deleting everything puts back the signed-in agent's own calling code.
            if (customNumberEdit.length() == 0) {
                fillCustomNumber(getView());
            }
        }  catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * These static package-level accessors let the listener and runnable classes in this package
     * reach a given fragment's private members.
     */
    static void refreshContacts(ContactTransferFragment contactTransferFragment)
    {
        contactTransferFragment.loadContacts();
    }

    static ContactListAdapter getAdapter(ContactTransferFragment contactTransferFragment)
    {
        return contactTransferFragment.adapter;
    }

    static EditText getCustomNumberEdit(ContactTransferFragment contactTransferFragment)
    {
        return contactTransferFragment.customNumberEdit;
    }

    /**
     * Shows the flag for the country found from the current number, or clears the image when none
     * is found.
     */
    private void updateFlagImage(View view) {
        String country = AppUtils.findCountryByPhone(customNumberEdit.getText().toString(), getResources());
        if (country != null) {
            loadFlag(country, view);
        } else {
            flagImage.setImageBitmap(null);
        }
    }

    /**
     * Prefills "+" followed by the calling code of the signed-in agent's country; any failure only
     * logs and leaves the field as it was.
     */
    private void fillCustomNumber(View view) {
        try {
            String countryCode = AuthInfo.get().getAgent().getCountryCode().toUpperCase();
            String phonePrefix = CountryCodeUtils.getPhonePrefix(countryCode);
            String startingPhone = "+"+phonePrefix;
            customNumberEdit.setText(startingPhone);
            customNumberEdit.setSelection(customNumberEdit.getText().length());
            updateFlagImage(view);
        } catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Skips a country whose name contains "unknown" and a null view; a flag that cannot be loaded
     * clears the image.
     */
    private void loadFlag(String country, View view){
        try{
            if (country.toLowerCase().contains("unknown")){
                return;
            }

            if (view == null){
                return;
            }

            FlagLoader loader = FlagLoader.create("Flag");
            FlagImage dataFlag = loader.load(view, country.toLowerCase());
            if (dataFlag == null){
                flagImage.setImageBitmap(null);
                return;
            }

            flagImage.setImageBitmap(dataFlag.getBitmap());
            flagImage.setImageBitmap(dataFlag.getBitmap());

        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * The context must be an InCallActivity and dialog must be set, or the catch shows a short
     * toast. The warm choice is saved under "last_transfer_is_warm", and the dialog is dismissed
     * here only for warm transfers.
     */
    @Override
    public void onContactSelected(Contact contact)
    {
        if (getContext() != null){
            try {
                boolean isWarm = dialog.isWarmSelected();
                ((InCallActivity) getContext()).originateCall(contact.getPhone(), isWarm);
                SecurePrefs.setBooleanPref(getContext(), "last_transfer_is_warm", isWarm);

                if (isWarm){
                    ((InCallActivity) getContext()).callInfo.showConnectingName(contact.getName());
                    dialog.dismiss();
                }

            }catch (Exception e){
                Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Wraps a typed number in a Contact whose name is the number, so it goes through the same
     * selection path and connecting-name display as a listed contact.
     */
    private void addContact(String phoneNumber) {
        Contact contact = new Contact();
        contact.setPhone(phoneNumber);
        contact.setName(phoneNumber);
        onContactSelected(contact);

    }

    static void addContactFromNumber(ContactTransferFragment contactTransferFragment, String number)
    {
        contactTransferFragment.addContact(number);
    }

    static void setupAdapter(ContactTransferFragment contactTransferFragment)
    {
        contactTransferFragment.attachAdapter();
    }

    static ProgressBar getProgressBar(ContactTransferFragment contactTransferFragment)
    {
        return contactTransferFragment.progressBar;
    }

    static EditText getSearchEdit(ContactTransferFragment contactTransferFragment)
    {
        return contactTransferFragment.searchEdit;
    }

    static ErrorScreen getErrorScreen(ContactTransferFragment contactTransferFragment)
    {
        return contactTransferFragment.errorScreen;
    }

    static String getLogTag()
    {
        return TAG;
    }

    static ArrayList getContacts()
    {
        return contacts;
    }

    /**
     * Replaces the shared static list and returns its argument; an adapter already built keeps its
     * old list until attachAdapter runs again.
     */
    static ArrayList setContacts(ArrayList arrayList)
    {
        ContactTransferFragment.contacts = arrayList;
        return arrayList;
    }

    @Override
    public String getTitle(Context context)
    {
        return context.getResources().getString(R.string.contacts);
    }
}
