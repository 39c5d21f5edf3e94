/*
 * Runs a phone dialpad screen. Keypad buttons, long-press on zero, forwarded keys and delete
 * actions all become key-down events on the digits field. The TextWatcher callbacks on that field
 * then resize the text, strip dashes, highlight a detected calling-code prefix, and update the
 * country flag and name. When the field empties, it is refilled with the agent's own calling code,
 * which is remembered as defaultNumber. Placing a call either loads the last stored number, when
 * only that default is shown, or hands the digits and the selected DidNumber to the hosting
 * activity. Loading DidNumbers, contact search and other lookups run on new threads through task
 * objects that receive this fragment and post view work back with runOnUiThread; prefix,
 * htmlApplied, caretPos, previousText and isDelAction are state shared between the text callbacks.
 */
package app.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;
import co.oblanix.business.app.ui.dialer.DialerCallBar;
import co.oblanix.business.app.ui.dialer.DialerLayout;
import co.oblanix.business.app.ui.dialer.Dialpad;
import co.oblanix.business.app.ui.dialer.DialpadButton;
import co.oblanix.business.app.ui.dialer.DigitsEditText;

import app.agent.list.TabPage;
import app.contacts.search.ContactSourceListener;
import app.ui.did.select.DidSelectDialog;
import app.did.DidNumber;
import app.util.AppUtils;
import app.util.CountryCodeUtils;
import app.util.DialtonePlayer;
import app.util.FragmentNavigator;
import app.prefs.SecurePrefs;
import app.auth.AuthInfo;
import app.sip.phone.CallLogger;
import lib.flags.FlagImage;
import lib.flags.FlagLoader;
import lib.crash.reporting.core.CrashReporter;

public class DialerFragment extends Fragment
    implements TabPage, View.OnClickListener, View.OnLongClickListener, Dialpad.OnDialKeyListener, TextWatcher,
        DialerCallBar.OnDialActionListener, View.OnKeyListener, DialerLayout.OnAutoCompleteListVisibilityChangedListener, ContactSourceListener {
  /**
   * These view fields are assigned in onCreateView and stay null before it runs, so methods that
   * touch them need the view to exist.
   */
  public Dialpad dialpad;
  public DialerCallBar callBar;
  public DigitsEditText digitsText;
  public ImageView     countryFlag;
  public TextView      countryName;
  public Button dialViaButton;
  /**
   * Created once per fragment instance in onAttach and refreshed on every attach; it supplies
   * vibration for key presses and is stopped in onDetach.
   */
  public DialtonePlayer sipConnector;
  public ImageButton addContactButton;
  public ImageView internationalIcon;
  public DialerLayout dialerLayout;
  public TextView contactName;

  public DidSelectDialog controller;
  public FragmentNavigator analytics;
  /**
   * Holds "+" plus the agent's calling code, set by preloadCountryCode; placeCall compares the
   * digits against it to decide whether to load the last called number instead.
   */
  public String defaultNumber;
  /**
   * Set by showDidInView; its number is passed to the activity as the from-number, and setNumber
   * starts a reload while it is null.
   */
  public DidNumber selectedDid;
  public static final String TAG = "t";
  /**
   * The text as of the last afterTextChanged; onTextChanged compares its length with the new text
   * to tell deletions from insertions.
   */
  public String previousText = "";
  public boolean isDelAction = false;
  /**
   * Captured in beforeTextChanged, then used by afterTextChanged to put the caret one place right
   * after an insertion or one place left after a deletion.
   */
  public int caretPos = 0;
  public TextView pricing;

  public TextView.OnEditorActionListener editorActionListener = new SearchActionListener(this);

  /**
   * Only these ids get a listener in setupDialpad, and it is a long-click listener; onLongClick
   * acts only on button0.
   */
  public final int[] dialButtonIds = new int[] {
      R.id.button0,
      R.id.button1,
  };

  /**
   * Holds "+" and the calling code currently highlighted, or is empty when none was found;
   * onTextChanged keeps it while the text still starts with it.
   */
  public String prefix = "";
  /**
   * True while the field holds Html-spanned text; onTextChanged uses it to switch back to plain
   * text once when no country matches.
   */
  public boolean htmlApplied = false;

  public DialerFragment() {
  }

  public static String getLogTag() {
    return TAG;
  }

  /**
   * These static accessors let outside code read or set single fields of a given fragment; none
   * adds logic.
   */
  public static FragmentNavigator getAnalytics(DialerFragment fragment) {
    return fragment.analytics;
  }

  public static DigitsEditText getDigitsText(DialerFragment fragment) {
    return fragment.digitsText;
  }

  public static Button getDialViaButton(DialerFragment fragment) {
    return fragment.dialViaButton;
  }

  public static ImageButton getAddContactButton(DialerFragment fragment) {
    return fragment.addContactButton;
  }

  public static ImageView getInternationalIcon(DialerFragment fragment) {
    return fragment.internationalIcon;
  }

  public static TextView getContactName(DialerFragment fragment) {
    return fragment.contactName;
  }

  public static TextView getPricing(DialerFragment fragment) {
    return fragment.pricing;
  }

  public static DidNumber getSelectedDid(DialerFragment fragment) {
    return fragment.selectedDid;
  }

  public static void setSelectedDid(DialerFragment fragment, DidNumber did) {
    fragment.selectedDid = did;
  }

  public static DidSelectDialog getController(DialerFragment fragment) {
    return fragment.controller;
  }

  public static void setController(DialerFragment fragment, DidSelectDialog controller) {
    fragment.controller = controller;
  }

  /**
   * Forwards to startCall, whose parameter receives the number passed here.
   */
  public static void callNumber(DialerFragment fragment, String number) {
    fragment.startCall(number);
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Records the caret before the edit so afterTextChanged can move it relative to that spot.
    caretPos = digitsText.getSelectionStart();
  }

  @Override public void afterTextChanged(Editable s) {
    boolean notEmpty = digitsText.length() != 0;
    Log.i(TAG, "afterTextChanged: " + notEmpty);
    // The call bar is enabled only while there is text, and an empty field also hides its cursor.
    callBar.setEnabled(notEmpty);
    if(!notEmpty){
      digitsText.setCursorVisible(false);
    }
    try {
      Log.i(TAG, "afterTextChanged: caretPos=" + caretPos + " -- isDelAction = " + isDelAction);
      // Example: with the caret at 3, typing a digit moves it to 4, and deleting moves it to 2.
      // Any exception from setSelection is caught below and only logged.
      if(!isDelAction){
        digitsText.setSelection(caretPos + 1);
        previousText = s.toString().toLowerCase();
      }else{
        previousText = s.toString();
        Log.i(TAG, "afterTextChanged: " + (caretPos - 1));
        digitsText.setSelection(caretPos - 1);
      }
    }catch (Exception e){
      Log.e(TAG, "afterTextChanged: " + e.getMessage());
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    new Intent("com.latamvoices.tokyapp.business.sip.service.SipService");
    // The same player is kept across detach and reattach; refresh runs on every attach.
    if (sipConnector == null) {
      sipConnector = new DialtonePlayer(getActivity(), false);
    }
    sipConnector.refresh();
  }

  @Override public void onClick(View view) {
    // Only the digits field is registered for clicks; the cursor reappears only when there is
    // text, pairing with afterTextChanged hiding it when the field is empty.
    if (view.getId() == digitsText.getId()) {
      if (digitsText.length() != 0) {
        digitsText.setCursorVisible(true);
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Tagged with this fragment's TAG; placeCall sends the call event through it.
    analytics = FragmentNavigator.create(getActivity(), TAG);
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Hides the save, refresh and add-contact items, which must already be in the menu, since
    // findItem results are used without a check.
    menu.findItem(R.id.action_save).setVisible(false);
    menu.findItem(R.id.action_refresh).setVisible(false);
    menu.findItem(R.id.action_add_contact).setVisible(false);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d(TAG, "onCreateView()");
    final View view = inflater.inflate(R.layout.dialer_fragment, container, false);
    digitsText = (DigitsEditText) view.findViewById(R.id.digitsText);
    dialpad = (Dialpad) view.findViewById(R.id.dialPad);
    callBar = (DialerCallBar) view.findViewById(R.id.dialerCallBar);
    countryFlag = (ImageView) view.findViewById(R.id.iv_calling_to_country_flag);
    countryName = (TextView) view.findViewById(R.id.txt_calling_to_country);
    pricing = (TextView)view.findViewById(R.id.txt_pricing);
    dialViaButton = (Button) view.findViewById(R.id.btn_dial_via);
    addContactButton = (ImageButton)view.findViewById(R.id.btn_add_contact);
    // Country views start blank until a number is recognized.
    countryName.setText("");
    countryFlag.setImageBitmap(null);
    dialerLayout = (DialerLayout) view.findViewById(R.id.top_digit_dialer);
    digitsText.setOnEditorActionListener(editorActionListener);
    contactName = (TextView) view.findViewById(R.id.txt_contact_name);
    internationalIcon = (ImageView) view.findViewById(R.id.int_icon);
    dialerLayout.setAutoCompleteListVisibiltyChangedListener(this);
    dialpad.setOnDialKeyListener(this);
    callBar.setOnDialActionListener(this);
    dialViaButton.setOnClickListener(new DialogClickListener(this));
    addContactButton.setOnClickListener(new AddNumberClickListener(this));
    // Order matters: setupDialpad attaches this fragment as the TextWatcher before
    // preloadCountryCode sets the default text, so that setText runs through the text callbacks.
    setupDialpad(view);
    preloadCountryCode(view);
    // Passes the freshly inflated view, since getView() still returns null until onCreateView
    // returns.
    refreshDidInView(true, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onDetach() {
    sipConnector.stop();
    super.onDetach();
  }

  @Override public boolean onKey(View view, int keyCode, KeyEvent event) {
    // Every forwarded key is replayed to the digits field as a new ACTION_DOWN with the same key
    // code, whatever the original action was.
    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    return digitsText.onKeyDown(keyCode, keyEvent);
  }

  @Override public boolean onLongClick(View view) {
    // Long-pressing zero vibrates and types a plus sign; other buttons return false, so the long
    // press is not consumed.
    if (view.getId() == R.id.button0) {
      sipConnector.vibrate();
      pressKey(KeyEvent.KEYCODE_PLUS);
      return true;
    }

    return false;
  }

  @Override public void onResume() {
    super.onResume();
    Log.d(TAG, "onResume");
    Bundle bundle;

    bundle = getArguments();

    if (bundle != null) {

      Log.d(TAG, getArguments().toString());

      // A "typeNumber" argument fills the field once; clearing the bundle stops later resumes from
      // filling it again.
      if (bundle.getString("typeNumber") != null) {
        setNumber(bundle.getString("typeNumber"));
      }

      bundle.clear();
    }
  }


  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    try {
      Log.i(TAG, "onTextChanged: start()");
      // Example: previousText "+1555" and new text "+155" is shorter, so it counts as a deletion.
      if(s.length() < previousText.length()){
        isDelAction = true;
      }else{
        isDelAction = false;
      }
      // Text size steps down as the number grows: more than 14 characters uses the min size, 11 to
      // 14 the middle size, and 10 or fewer the full size.
      if (s.length() > 14) {
        digitsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dialpad_digits_text_size_min));
      } else if (s.length() > 10) {
        digitsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dialpad_digits_text_size_middle));
      } else {
        digitsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dialpad_digits_text_size));
      }
      // Numbers AppUtils treats as US are formatted and colored by formatAndLookup, then a contact
      // search runs on a new thread with the parsed info, and the prefix handling below is
      // skipped.
      if (AppUtils.isUsPhoneNumber(digitsText.getText().toString())){
        AppUtils.PhoneNumberInfo phoneNumberInfo = formatAndLookup(digitsText.getText().toString(), getView());
        digitsText.setSelection(digitsText.getText().length());
        new Thread(new SearchContactTask(this, phoneNumberInfo)).start();
        return;
      }
      // Outside the US path, the contact search state is reset on the UI thread and the price and
      // contact name are blanked.
      if(getActivity() != null) {
        getActivity().runOnUiThread(new ResetSearchTask(this));
      }
      pricing.setText("");
      contactName.setText("");
      // Null when no country matches the digits; otherwise it is passed to CountryCodeUtils to get
      // the calling code.
      String countryPrefix = AppUtils.findCountryByPhone(digitsText.getText().toString(), getResources());
      // The listener is removed so the setText calls below do not re-enter this method; it is
      // re-added before refreshCountryInfo.
      digitsText.removeTextChangedListener(this);
      // Recompute the calling code prefix only when the text no longer starts with it
      if(prefix.isEmpty() || !digitsText.getText().toString().startsWith(prefix)) {
        // A lone "+" gives no prefix, and so does a NullPointerException from the lookup; an empty
        // prefix is stored as "" so the isEmpty check works on the next call.
        if (digitsText.getText().toString().equals("+")){
          prefix = null;
        }else{
          try {
            prefix = CountryCodeUtils.getCallingCode(countryPrefix);
          }
          catch (NullPointerException e) {
            prefix = null;
          }
        }
        if (prefix != null){
          prefix = "+" + prefix;
        }else{
          prefix = "";
        }

      }

      Log.d(TAG, "------------- " + countryPrefix + " ------ " + prefix);
      // Dashes are stripped before the prefix is wrapped, so matching works on the raw digits.
      digitsText.setText(digitsText.getText().toString().replaceAll("-", ""));
      // With no country and earlier spans, the text is reset to plain text once. Otherwise the
      // prefix is wrapped in a font color tag; for example, "+4420" with prefix "+44" renders
      // "+44" colored and "20" plain.
      if(countryPrefix == null && htmlApplied){
        digitsText.setText(digitsText.getText().toString());
        htmlApplied = false;
      }else {
        String replacedText = digitsText.getText().toString()
                .replace(prefix, "<font color='#004ed8'>" + prefix + "</font>");
        Log.d(TAG, "------------- " + replacedText);
        digitsText.setText(Html.fromHtml(replacedText));
        htmlApplied = true;
      }
      // setText resets the caret, so it is put back at the end.
      digitsText.setSelection(digitsText.getText().length());
      digitsText.addTextChangedListener(DialerFragment.this);

      refreshCountryInfo();
      callBar.setEnabled(digitsText.length() != 0);
      // An emptied field is refilled with the agent's calling code, and that setText passes
      // through this watcher again because the listener is attached once more.
      if(digitsText.length() == 0){
        preloadCountryCode(getView());
      }
    }catch (Exception e){
      Log.e(TAG, e.getMessage(), e);
    }
  }


  public final void preloadCountryCode(View view){
    try {
      String country = AuthInfo.get().getAgent().getCountryCode();
      // The agent's country is uppercased before the lookup, and the result is "+" followed by the
      // calling code CountryCodeUtils returns.
      String agentCountryCode = "+" + CountryCodeUtils.getCallingCode(country.toUpperCase());
      Log.d(TAG, country);
      Log.d(TAG, agentCountryCode);
      // Stored before the text is set, so placeCall can recognize an untouched default. If the
      // agent or country is missing, the exception is logged and the field is left unchanged.
      defaultNumber = agentCountryCode;
      digitsText.setText(agentCountryCode);
      digitsText.setSelection(digitsText.getText().length());
      caretPos = digitsText.getText().length() + 1;
      Log.i(TAG, "preloadCountryCode: caretPos = " + caretPos);
      updateCountryFromText(view);
    }catch (Exception e){
      Log.e(TAG, e.getMessage(), e);
    }
  }

  @Override public void placeCall() {
    try {
      CallLogger.initialize(this.getContext());
      DidNumber selectedDid = this.selectedDid;
      String fromNumber = null;
      // Without a selected DidNumber, the from-number passed to the activity is null.
      if (this.selectedDid != null) {
        fromNumber = selectedDid.getNumber();
      }
      try {
        // When only the default calling code is shown and a last called number is stored, that
        // number is loaded into the field and no call is made this time. If the preference read
        // fails, the catch lets the call go ahead with the current digits.
        if (digitsText.getText().toString().equals(defaultNumber)) {
          Log.d(TAG, "DEFAUlT NUMBER");
          String lastTokyCall = SecurePrefs.getStringPref(this.getContext(), "toky_last_number_called", null);
          if (lastTokyCall != null) {
            setNumber(lastTokyCall);
            return;
          }
        }
      } catch (Exception iExc) {
        CrashReporter.getInstance().recordException(iExc);
        Log.e(TAG, iExc.getMessage(), iExc);
      }
      // The hosting activity must be a TokyActivity; any exception, including a failed cast, is
      // reported to CrashReporter and logged.
      this.analytics.sendAction("event_call", digitsText.getText().toString());
      ((TokyActivity) this.getActivity()).callPstn(this.digitsText.getText().toString(), fromNumber);
    } catch (Exception iExc) {
      CrashReporter.getInstance().recordException(iExc);
      Log.e(TAG, iExc.getMessage(), iExc);
    }
  }

  /**
   * The shown price is cleared on the UI thread while the price per minute of the number is
   * fetched on a separate thread.
   */
  public final void startCall(String fromNumber) {
    // The clear step is skipped when the fragment is detached, but the background task still
    // starts.
    if (getActivity() != null) {
      getActivity().runOnUiThread(new ClearTextTask(this));
    }
    new Thread(new ResolveNameTask(this, fromNumber)).start();
  }

  public final void showCountry(String countryCode){
    showCountryInfo(countryCode, getView());
  }

  public void setNumber(String number) {
    Log.d(TAG, number);
    // Colons are removed, then dashes, spaces and parentheses, so "(555) 123-4567" becomes
    // "5551234567".
    number = number.replace(":", "");
    if (number == null){
      return;
    }

    try {

      // With no DidNumber selected yet, a non-forced reload is started before the number is shown.
      if (this.selectedDid == null) {
        this.refreshDid(false);
      }
      number = number.replaceAll("-", "").replaceAll(" ", "").replace("(", "").replace(")","");
      // Setting the text runs the text callbacks, and numbers AppUtils treats as US are then
      // formatted and colored.
      digitsText.setText(number);

      if(AppUtils.isUsPhoneNumber(digitsText.getText().toString())) {
        formatAndLookup(digitsText.getText().toString(), getView());
        digitsText.setSelection(digitsText.getText().length());
      }
    }catch (Exception e){
      Log.e(TAG, e.getMessage(), e);
    }

  }

  public void clearNumber(){
    // Clearing the text goes through the text callbacks like any other edit.
    digitsText.setText("");
  }

  public final void refreshCountryInfo(){
    updateCountryFromText(getView());
  }

  @Override public void refresh() {
    Log.d(TAG, "onDirectoryModified()");
  }

  @Override public void onQueryChanged(String query) {
    Log.d(TAG, "onDirectoryModified(name) = " + query);
    // The query text is applied on the UI thread and dropped when the fragment is detached.
    if(getActivity() != null){
      getActivity().runOnUiThread(new ShowTextTask(this, query));
    }
  }

  public void refreshDid(Boolean forceReload) {
    // Uses getView(), which is null before onCreateView returns; refreshDidInView then passes that
    // null to its tasks.
    refreshDidInView(forceReload, getView());
  }

  public void refreshDidInView(Boolean forceReload, View v) {
    // Does nothing when detached. Otherwise a loading state is posted to the UI thread, then
    // DidNumbers load on a new thread with the forceReload flag.
    if (getActivity() == null) {
      return;
    }
    getActivity().runOnUiThread(new ShowLoadingTask(this, v));
    new Thread(new LoadDidsTask(this, forceReload, v)).start();
  }

  @Override public void onAutoCompleteListShown() {
  }

  @Override public void onAutoCompleteListHidden() {
  }

  @Override public void deleteChar() {
    // Sends DEL through the same key path as the keypad, so afterTextChanged applies its caret
    // handling for deletions.
    pressKey(KeyEvent.KEYCODE_DEL);
  }

  public void showDid(DidNumber did) {
    this.showDidInView(did, this.getView());
  }

  /**
   * All view changes are posted through runOnUiThread, while the DidNumber is cached and stored as
   * selected right away; a null view returns before anything is stored.
   */
  public void showDidInView(DidNumber did, View v) {//setSelectedDid
    if (v == null) {
      return;
    }

    try {
      Log.d(TAG, "setSelectedDid = " + did.getNumber());
      FlagImage flagImage = FlagLoader.forType("Flag")
          .load(v, did.getCountryCode().toLowerCase());
      DidNumber.saveInCache(getContext(), did);
      this.selectedDid = did;
      if (flagImage == null) {
        if(getActivity() != null) {
          getActivity().runOnUiThread(new SetDrawablesTask(this, null, null));
        }
      } else {

        // Example: a 100x60 flag bitmap gives flag bounds of 70x42 and down-arrow bounds of 40x24.
        Bitmap b = flagImage.getBitmap();
        Drawable flag = new BitmapDrawable(b);
        flag.setBounds(0, 0, Math.round( 0.7f * b.getWidth()), Math.round(0.7f * b.getHeight()));
        Drawable downArrow = this.getResources().getDrawable( R.drawable.ic_down_arrow );
        downArrow.setBounds(0, 0, Math.round(0.4f * b.getWidth()), Math.round(0.4f * b.getHeight()));
        if(getActivity() != null) {
          getActivity().runOnUiThread(new SetDrawablesTask(this, flag, downArrow));
        }
      }
      // The label is the friendly name when set, otherwise the formatted number.
      final String name = did.getFriendlyName() != null ? did.getFriendlyName() : did.getFormattedNumber();
      if(getActivity() != null) {
        getActivity().runOnUiThread(new SetViaTextTask(this, name));
      }
    }
    catch (Exception iExc) {
      Log.e(TAG, iExc.getMessage(), iExc);
    }
  }

  @Override public void deleteAll() {
    // Clears the Editable in place, which fires the text callbacks.
    digitsText.getText().clear();
  }

  @Override
  public void onTrigger(int dialtoneId, int keyCode) {
    Log.i(TAG, "onTrigger: " + dialtoneId + " " + keyCode);
    sipConnector.vibrate();
    pressKey(dialtoneId);
  }

  @Override public String getTitle(Context ctx) {
    return "H";
  }

  public final void showCountryInfo(String countryCode, View v){
    try{
      // Returns early for a code containing "unknown" or a null view; a flag that fails to load
      // clears both country views.
      if (countryCode.toLowerCase().contains("unknown") || v == null){
        return;
      }
      FlagImage flagImage = FlagLoader.forType("Flag")
              .load(v, countryCode.toLowerCase());
      if (flagImage == null) {
        countryName.setText("");
        countryFlag.setImageBitmap(null);
          return;
      } else {
        countryName.setText(AppUtils.getCountryName(countryCode));
        Bitmap b = flagImage.getBitmap();
        countryFlag.setImageBitmap(b);
      }
    }catch (Exception e){
      Log.e(TAG, e.getMessage(), e);
    }
  }

  /**
   * Looks up the country from the current digits and shows it, or blanks the flag and name when
   * none matches.
   */
  public final void updateCountryFromText(View v){
    String number = digitsText.getText().toString();
    String country = AppUtils.findCountryByPhone(number, getResources());
    if (country != null){
      showCountryInfo(country, v);
    }else{
      countryName.setText("");
      countryFlag.setImageBitmap(null);
    }
  }

  /**
   * Returns null for null or empty input without touching the listener. The listener is removed so
   * the setText calls do not re-enter onTextChanged, and it is re-added on every path that removed
   * it, including the catch.
   */
  public final AppUtils.PhoneNumberInfo formatAndLookup(final String number, View v){
    try {
      if(number != null && !number.isEmpty()) {
        digitsText.removeTextChangedListener(this);
            AppUtils.PhoneNumberInfo phoneNumberInfo
                    = AppUtils.PhoneNumberInfo.parsePhoneNumber(number, null);
            // If parsing fails, the raw number is put back unformatted and null is returned.
            if(phoneNumberInfo == null){
              digitsText.setText(number);
              digitsText.addTextChangedListener(this);
              return null;
            }

            // Every occurrence of the country code in the formatted number is wrapped in a font
            // color tag, and the country is then shown from the parsed region code.
            String replacedText = phoneNumberInfo.formattedNumber
                    .replace(phoneNumberInfo.countryCode,
                            "<font color='#004ed8'>" + phoneNumberInfo.countryCode + "</font>");
            htmlApplied = true;
            digitsText.setText(Html.fromHtml(replacedText));
            digitsText.setSelection(digitsText.getText().length());
            caretPos = digitsText.getText().length();
            showCountry(phoneNumberInfo.regionCode);

            digitsText.addTextChangedListener(this);
        return phoneNumberInfo;
      }
    }catch (Exception e){
      Log.e(TAG, e.getMessage(), e);
      digitsText.addTextChangedListener(this);
    }
    return null;
  }

  /**
   * A missing id logs a warning and is skipped; each button gets either a long-click or a click
   * listener, never both.
   */
  public final void setupButton(View dialerView, int id, boolean setLongClickListener){
    DialpadButton dButton = (DialpadButton) dialerView.findViewById(id);
    if (dButton == null) {
      Log.w(TAG, "Not found button " + id);
      return;
    }

    if (setLongClickListener) {
      dButton.setOnLongClickListener(this);
    }else {
      dButton.setOnClickListener(this);
    }
  }

  public final void setupDialpad(View dialerView) {
    for (int i : dialButtonIds) {
      setupButton(dialerView, i, true);
    }
    digitsText.setOnClickListener(this);
    // DialerKeyListener limits typed input to dialable characters, and the direct afterTextChanged
    // call sets the call bar state for the initial text.
    digitsText.setKeyListener(DialerKeyListener.getInstance());
    digitsText.addTextChangedListener(this);
    digitsText.setCursorVisible(false);

    addContactButton.setVisibility(View.GONE);
    afterTextChanged(digitsText.getText());
  }

  public final void pressKey(int keyCode) {
    // The synthetic key-down is handled by the digits field like typed input, so the text
    // callbacks run.
    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    digitsText.onKeyDown(keyCode, keyEvent);
  }}
