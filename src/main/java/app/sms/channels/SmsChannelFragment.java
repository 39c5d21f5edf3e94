/*
 * Shows the SMS conversations of one of the agent's phone numbers and lets the user open, start,
 * archive or mute them. A background reload starts once the view exists, and loadNumbers fetches
 * the agent's numbers. selectChannel then empties the chosen number's conversations and calls
 * loadChannels, which fills them from the local cache first and then requests the first page from
 * the server. onLoadFinished updates the views and completes any open-conversation request stored
 * by setExtraData. Conversations open in a separate activity; when none matches the other party,
 * one is built locally and put at the top of the list. A popup with a live-formatted number field
 * starts a conversation with a typed number.
 */
package app.sms.channels;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.contacts.search.ContactSearchFragment;
import lib.flags.FlagImage;
import lib.flags.FlagLoader;
import app.sms.inbox.dialog.MessageParser;
import app.sms.inbox.dialog.SelectDidDialog;
import app.sms.numbers.model.Channel;
import app.sms.numbers.model.ChannelCache;
import app.sms.numbers.model.Message2;
import app.sms.numbers.model.Participant;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.CountryCodeUtils;
import app.util.FragmentNavigator;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;
import co.oblanix.business.app.ui.sms.DialogActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsChannelFragment extends Fragment implements TabPage, TextWatcher {
  public static final String TAG = "T";
  /**
   * Every number the agent can send from; cleared before each forced reload, so it stays empty
   * while a request is in flight.
   */
  public ArrayList<ChannelCache> numbers = new ArrayList<>();
  public ApiClient apiClient;
  public String failureTag = "sms-channel-fail";
  /**
   * Stays true until onLoadFinished reports a server result rather than a cache fill. While true,
   * reloadIfNeeded does nothing; the value is also handed to the conversation activity.
   */
  public Boolean parentIsLoading = true;

  public RelativeLayout loadingLayout;
  public RelativeLayout retryLayout;
  public Button retryButton;
  public RelativeLayout emptySmsLayout;
  public RelativeLayout emptyChannelsLayout;

  public RecyclerView recyclerView;
  public ConversationAdapter adapter;
  public FragmentNavigator channelStore;

  public Button emptyButton;

  public ExtendedFloatingActionButton addChannelButton;
  public TextView emptySmsText;
  public SwipyRefreshLayout swipeRefreshLayout;
  public SmsDialogFragment channelLoader;
  /**
   * Used as the limit of every conversation page request; every request in this class asks for
   * offset 0, the first page.
   */
  public int pageSize = 10;

  /**
   * The number whose conversations are shown. Most conversation methods dereference it without a
   * null check, so it must be set before they run.
   */
  public ChannelCache selectedChannel = null;

  /**
   * Set by setExtraData and cleared once handleExtraData has opened the conversation; while set, a
   * cache fill keeps the loading view up.
   */
  public boolean pendingOpenDialog = false;
  public String pendingNumber = null;
  public String pendingName = null;
  /**
   * Bundle with to_number, from_number and related keys that describes the conversation to open
   * when loading finishes.
   */
  public Bundle extraData = null;

  public static String openDialogKey = "openDialog";

  // New Channel Popup
  public AlertDialog dialog;
  public EditText numberInput;
  public Button okButton;

  public SelectDidDialog numbersView;
  public Button dialViaButton;

  public ImageView contactListButton;
  public ImageView countryFlag;
  /**
   * The "+code" prefix found for the typed number, kept between keystrokes so the same prefix is
   * not looked up again while the text still starts with it.
   */
  public String dialingCode = "";
  /**
   * Records that the last edit wrapped the dialing code in colored HTML, so a later edit with no
   * country found can fall back to plain text.
   */
  public boolean numberFormatted = false;

  @Override
  public void afterTextChanged(Editable s) {
    // OK is allowed only when the field holds at least one character.
    okButton.setEnabled(numberInput.length() != 0);
  }

  public void reloadChannels() {
    try {
      // A null activity means the fragment is detached, so there is no UI thread to post to and
      // the refresh is skipped.
      if (getActivity() == null) {
        return;
      }
      getActivity().runOnUiThread(new ShowEmptyRunnable(this));
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void refreshChannelList() {
    try {
      if (getActivity() == null) {
        return;
      }
      getActivity().runOnUiThread(new ShowListRunnable(this));
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public final void updateCountryFlag() {
    try {
      if (getView() == null) {
        return;
      }
      // The flag is looked up by the lower-cased country code of the selected number; this throws
      // if no number is selected yet, and the catch only logs it.
      FlagImage flag = FlagLoader.getInstance("Flag")
          .load(getView(), this.selectedChannel.getCountryCode().toLowerCase());

      if (flag == null) {
        this.dialViaButton.setCompoundDrawables(null, null, null, null);
      } else {
        Bitmap bitmap = flag.getBitmap();
        Drawable dr = new BitmapDrawable(bitmap);
        // The flag is drawn at 70% of its bitmap size, so a 40x30 bitmap gets 28x21 bounds.
        // setCompoundDrawables needs explicit bounds to draw anything.
        float sizeScale = 0.7f;
        dr.setBounds(0, 0, Math.round(bitmap.getWidth() * sizeScale),
            Math.round(bitmap.getHeight() * sizeScale));

        this.dialViaButton.setCompoundDrawables(dr, null, null, null);
      }

      String buttonDisplayName = this.selectedChannel.getDisplayName();
      // The leading spaces put a gap between the flag drawable and the label.
      this.dialViaButton.setText("  " + buttonDisplayName);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public final void reloadIfNeeded() {
    // Runs only when a conversation loader is attached and the last load came from the server, not
    // from the cache.
    if (this.channelLoader == null) {
      return;
    }

    if (this.parentIsLoading) {
      return;
    }
    this.channelLoader.updateMessagesFromParent();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host must be the app's main activity type; the cast fails for any other host. The API
    // client comes from that activity's agentManager field.
    TokyActivity activity = (TokyActivity) getActivity();

    this.apiClient = activity.agentManager;
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The host's menu must contain all three items, because findItem returns null for a missing id
    // and the setVisible call would then throw.
    menu.findItem(R.id.action_save).setVisible(false);
    menu.findItem(R.id.action_add_contact).setVisible(false);
    menu.findItem(R.id.action_refresh).setVisible(false);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public String getTitle(Context context) {
    return "H";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sms, container, false);

    this.loadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
    this.emptySmsLayout = (RelativeLayout) view.findViewById(R.id.empty_sms);
    this.emptyChannelsLayout = (RelativeLayout) view.findViewById(R.id.empty_sms_channels);

    this.recyclerView = (RecyclerView) view.findViewById(R.id.sms_recycler_view);
    this.retryLayout = (RelativeLayout) view.findViewById(R.id.box_retry);
    this.addChannelButton = (ExtendedFloatingActionButton) view.findViewById(R.id.addChannel);
    this.dialViaButton = (Button) view.findViewById(R.id.btn_dial_via);
    this.emptySmsText = (TextView) view.findViewById(R.id.txtEmptySms);
    this.swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swiperefresh);
    this.emptyButton = (Button) view.findViewById(R.id.btnEmpty);

    this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
    this.emptySmsText.setOnClickListener(new EmptySmsClickListener(this));
    this.dialViaButton.setOnClickListener(new ShowNumberDialogListener(this));
    emptyButton.setOnClickListener(new HelpLinkClickListener(this));

    this.retryButton = (Button) view.findViewById(R.id.btn_retry);
    emptySmsLayout.setVisibility(View.GONE);
    retryButton.setOnClickListener(new ShowListClickListener(this));
    addChannelButton.setOnClickListener(new NewChannelClickListener(this));

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_refresh) {
      // Refresh reloads the selected number's conversations, or forces a reload of the number list
      // when no number is selected yet.
      if (this.selectedChannel != null) {
        this.selectChannel(selectedChannel);
      } else {
        this.loadNumbers(true);
      }
      return true;
    }
    return false;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    try {
      if (AppUtils.isUsPhoneNumber(this.numberInput.getText().toString())) {
        this.numberInput.setSelection(this.numberInput.getText().length());
      }
      String countryCode = AppUtils.findCountryByPhone(this.numberInput.getText().toString(),
          getResources());
      // The listener is detached before the text is rewritten below; otherwise each setText would
      // call this method again without end.
      numberInput.removeTextChangedListener(this);
      // If the text still starts with the dialing code already found, the code is kept; otherwise
      // it is looked up again from the country found for the text.
      if (!dialingCode.isEmpty()
          && numberInput.getText().toString().startsWith(dialingCode)) {
      } else {
        // A lone "+" has no country yet, so the prefix is cleared instead of being looked up.
        if (numberInput.getText().toString().equals("+")) {
          dialingCode = null;
        } else {
          try {
            dialingCode = CountryCodeUtils.getDialingCode(countryCode);
          } catch (NullPointerException npe) {
            dialingCode = null;
          }
        }
        if (dialingCode != null) {
          dialingCode = "+" + dialingCode;
        } else {
          dialingCode = "";
        }
      }

      // Dashes are stripped before the prefix is highlighted, so a formatted number such as
      // 555-123 is stored as 555123.
      this.numberInput.setText(this.numberInput.getText().toString().replaceAll("-", ""));

      // With no country found after a highlighted edit, the text is set again as plain text, which
      // drops the color spans, and the flag is reset.
      if (countryCode == null && numberFormatted) {
        this.numberInput.setText(this.numberInput.getText().toString());
        numberFormatted = false;
      } else {
        // Wraps the dialing code in a blue font tag and renders it through Html.fromHtml, so only
        // the prefix appears colored.
        String str = this.numberInput.getText()
            .toString()
            .replace(dialingCode, "<font color='#268acf'>" + dialingCode + "</font>");
        this.numberInput.setText(Html.fromHtml(str));
        numberFormatted = true;
      }

      // setText puts the cursor back at the start, so it is moved to the end to let typing go on.
      this.numberInput.setSelection(this.numberInput.getText().length());

      this.numberInput.addTextChangedListener(this);
      this.numberInput.setCursorVisible(true);
      this.updateFlag(this.getView());

      boolean isEmpty = this.numberInput.length() == 0;
      this.okButton.setEnabled(!isEmpty);

      // An emptied field is refilled with the agent's own dialing code. That setText runs while
      // the listener is attached again, so this method runs once more on the refilled text.
      if (isEmpty) {
        this.fillOwnNumber(this.getView());
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The first load runs on a new thread; whatever UI work it needs must be posted back to the
    // main thread.
    Thread refresh = new Thread(new ReloadRunnable(this));
    refresh.start();
  }

  public void updateDialogNumbers() {
    try {
      if (numbersView != null) {
        // Keeps an open number picker showing the current list.
        numbersView.updateNumbers(this.numbers);
      }
    } catch (Exception e) {
      Log.e(TAG, "updateDialogNumbers: " + e.getMessage(), e);
    }
  }

  public final void onLoadFinished(Boolean isFromCache) {
    // Shared end point for cache and server loads. The cases are: from cache, hide the loader
    // unless a conversation is waiting to open; from server with a pending request, hide the
    // loader and handle it; from server with no conversations, show the empty view.
    this.adapter.notifyDataChanged();
    this.updateCountryFlag();
    this.addChannelButton.setVisibility(View.VISIBLE);
    this.swipeRefreshLayout.setRefreshing(false);
    // A cache fill leaves the flag true, so reloadIfNeeded below returns early; only a server
    // result lets the attached loader refresh.
    this.parentIsLoading = isFromCache;
    if (isFromCache) {
      if (!this.pendingOpenDialog) {
        this.loadingLayout.setVisibility(View.GONE);
      }
    } else if (this.pendingOpenDialog) {
      Log.d(TAG, "!fromCache && openDialog");
      this.loadingLayout.setVisibility(View.GONE);
      this.handleExtraData();
    } else {
      // Assumes selectedChannel is set; the server path is reached only after a number has been
      // selected.
      if (this.selectedChannel.getChannels().isEmpty()) {
        Log.d(TAG, "channels is empty");
        this.loadingLayout.setVisibility(View.GONE);
        emptyChannelsLayout.setVisibility(View.VISIBLE);
      } else {
        this.loadingLayout.setVisibility(View.GONE);
      }
    }
    this.reloadIfNeeded();
  }

  public void handleExtraData() {
    try {
      String toNumber = this.extraData.getString("to_number");
      Boolean fromInternal = this.extraData.getBoolean("from_internal", false);
      Log.d(TAG, "to_number = " + toNumber);
      // Case 1: the requested number is already selected, so the conversation is opened straight
      // from the bundle and the request is cleared.
      if (selectedChannel.getUserId().equals(toNumber)) {
        pendingOpenDialog = false;
        pendingNumber = null;
        pendingName = null;
        openChannelFromBundle(extraData);
        extraData = null;
      } else {
        // Case 2: a request from outside selects the requested number. The pending flag stays set,
        // so the next server onLoadFinished calls this method again, where case 1 then matches.
        if (!fromInternal) {
          // Switch to the requested number; the dialog opens once its channels are loaded
          ChannelCache channel = this.findChannel(toNumber, toNumber);
          if (channel != null) {
            selectChannel(channel);
          }
          return;
        } else {
          // Case 3: an internal request opens or creates the conversation with from_number on the
          // current number.
          String fromNumber = extraData.getString("from_number");
          pendingOpenDialog = false;
          pendingNumber = null;
          pendingName = null;
          openChannelForNumber(fromNumber);
          extraData = null;
        }
        pendingOpenDialog = false;
        pendingNumber = null;
        pendingName = null;
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  /**
   * Returns the first number whose user id equals either argument, or null when the list is empty,
   * nothing matches or an entry throws.
   */
  public final ChannelCache findChannel(String toNumber, String compactId) {
    try {
      if (numbers.size() == 0) {
        return null;
      }
      ChannelCache selectedChannel = null;
      for (ChannelCache channel : numbers) {
        if (channel.getUserId().equals(toNumber)) {
          selectedChannel = channel;
          break;
        } else if (channel.getUserId().equals(compactId)) {
          selectedChannel = channel;
          break;
        }
      }
      return selectedChannel;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void setExtraData(String tag, Bundle data) {
    try {
      Log.d(TAG, "setExtraData Bundle");
      // Only the open-dialog key is handled; any other tag is ignored.
      if (tag.equals(openDialogKey)) {
        this.pendingOpenDialog = true;
        this.extraData = data;
        // With numbers already loaded, a forced reload is started so onLoadFinished runs and
        // handles the request. With no numbers yet, the request is only stored for the load that
        // fills them.
        if (!this.numbers.isEmpty()) {
          this.loadNumbers(true);
        }
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void loadNumbers(boolean update) {
    try {
      // A non-forced call is a no-op once numbers exist, so repeated calls do not refetch the
      // list.
      if (update == false) {
        if (this.numbers.size() > 0) {
          return;
        }
      }
      this.numbers.clear();
      if (getActivity() != null)
        getActivity().runOnUiThread(new ShowLoadingRunnable(this));

      if (this.apiClient == null)
        return;

      // The agent token is passed as the email query parameter, and unread and
      // notification_enabled are requested as extra data.
      String apiUrl = "/sms/numbers?email=" +
          AuthInfo.get().getAgent().getToken() +
          "&extra_data=unread,notification_enabled";

      Log.d(TAG, apiUrl);
      // NumbersCallback receives the response; the list is rebuilt from it, not from this method.
      this.apiClient.get(apiUrl, new NumbersCallback(this));
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void setAdapterLoading(boolean isLoading) {
    try {
      // Any failure here, such as no adapter yet, is only printed.
      adapter.setHideMore(isLoading);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setupChannelAdapter(ChannelCache channel) {
    // A new adapter is built for each call and bound to the given number's conversations,
    // replacing the previous one.
    this.adapter = new ConversationAdapter(getActivity(), channel, this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
  }

  public void loadChannels(ChannelCache channel, int limit, int page, boolean fromWebSocket) {
    try {
      // Request body is a JSON object with the sending number under "from" and the agent token
      // under "email".
      MediaType JSON = MediaType.parse("application/json; charset=utf-8");

      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("from", channel.getUserId());
        jsonObject.put("email", AuthInfo.get().getAgent().getToken());
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // Fill the adapter from the cache before the request
      if (channel.getChannels().isEmpty()) {
        Log.d(TAG, "Channels empty");
        ArrayList<Channel> channelsFromCache = Channel.loadFromCache(this.getContext(), selectedChannel);
        if (!channelsFromCache.isEmpty()) {
          selectedChannel.setChannels(channelsFromCache);
          this.setupChannelAdapter(channel);
          // Reporting a cache load keeps parentIsLoading true until the server page arrives.
          this.onLoadFinished(true);
        }
      }

      RequestBody body = RequestBody.create(JSON, jsonObject.toString());
      // The page number is sent as the offset, so offset 0 with pageSize 10 asks for the first ten
      // conversations.
      String url = "/sms/number/channels?limit=" + String.valueOf(limit) + "&offset=" + String.valueOf(page);
      Log.d(TAG, url);

      if (this.apiClient == null)
        return;
      // ChannelPageCallback receives the page, its offset, the fromWebSocket flag and the number
      // it belongs to.
      this.apiClient.post(url, body, new ChannelPageCallback(this, page, fromWebSocket, channel));
    } catch (Exception ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);
      Log.e(TAG, ex.getMessage(), ex);
    }
  }

  public void openDialogFragment(Channel selected, String fromNumber) {
    try {
      Log.d(TAG, "openDialogFragment");
      // The conversation opens in its own activity with request code 10. Since
      // startActivityForResult is called on the activity, the result goes to the activity, not to
      // this fragment.
      Intent intent = new Intent(getActivity(), DialogActivity.class);
      intent.putExtra("channel", selected);
      intent.putExtra("channel_key", 0);
      intent.putExtra("number", fromNumber);
      intent.putExtra("parentIsLoading", parentIsLoading);
      getActivity().startActivityForResult(intent, 10);
      getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void updateStatusMessage(JSONObject jsonObject) {
    Log.d(TAG, " ---- > updateStatusMessage");
    try {
      // All four fields must be present, or getString throws and nothing is posted; only the
      // sending number is passed on.
      String customNumber = jsonObject.getString("from_custom_number");
      String toCustomNumber = jsonObject.getString("to_custom_number");
      String messageId = jsonObject.getString("id");
      String status = jsonObject.getString("status");

      if (getActivity() == null)
        return;

      Handler handler = new Handler(getActivity().getMainLooper());
      // The follow-up runs on the main thread two seconds later.
      handler.postDelayed(new LogNumberRunnable(this, customNumber), 2000);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void receiveMessage(JSONObject jsonObject) {
    Log.d(TAG, "receiveMessage = " + jsonObject.toString());
    try {
      String fromNumber = jsonObject.getString("from");
      String toNumber = jsonObject.getString("to");
      // Parsing uses the selected number's compact id, so a number must be selected first. With a
      // detached fragment, getActivity() is null, the call below throws, the catch logs it and
      // nothing is posted.
      Message2 message = MessageParser.parseMessage(jsonObject, selectedChannel.getCompactId());
      Handler handler = new Handler(getActivity().getMainLooper());

      handler.postDelayed(new IncomingMessageRunnable(this, message, fromNumber, toNumber), 2000);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void selectChannel(ChannelCache currentChannel) {
    this.selectedChannel = currentChannel;
    // Shows the loader and hides the add button and empty view until onLoadFinished runs.
    loadingLayout.setVisibility(View.VISIBLE);
    addChannelButton.setVisibility(View.GONE);
    emptyChannelsLayout.setVisibility(View.GONE);
    // Clearing the old conversations first makes loadChannels take its cache path for this number.
    currentChannel.getChannels().clear();
    this.loadChannels(currentChannel, pageSize, 0, true);
  }

  public final void showNewChannelDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_new_channel, null);
    builder.setView(dialogView);
    builder.setTitle(this.getResources().getString(R.string.insert_number));

    this.countryFlag = (ImageView) dialogView.findViewById(R.id.dialogCountryFlag);
    this.numberInput = (EditText) dialogView.findViewById(R.id.dialogNewNumber);
    this.okButton = (Button) dialogView.findViewById(R.id.dialogBtnOk);
    Button cancelButton = (Button) dialogView.findViewById(R.id.dialogBtnCancel);
    this.contactListButton = (ImageView) dialogView.findViewById(R.id.dialogContactList);

    // The field is prefilled before the listener is attached, so the initial dialing code does not
    // pass through onTextChanged.
    this.fillOwnNumber(this.getView());
    this.numberInput.addTextChangedListener(this);
    cancelButton.setOnClickListener(new HideKeyboardClickListener(this));
    this.okButton.setOnClickListener(new AddNumberClickListener(this));
    contactListButton.setOnClickListener(new ResetClickListener(this));

    // builder.show() creates and shows the dialog; it is kept so hideKeyboard can dismiss it.
    dialog = builder.show();

    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput toggles the keyboard; hideKeyboard hides it from the focused window.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  public final void updateFlag(View view) {
    String countryCode = AppUtils.findCountryByPhone(this.numberInput.getText().toString(), this.getResources());
    // No country found for the typed text clears the flag image.
    if (countryCode == null) {
      this.countryFlag.setImageBitmap(null);
    } else {
      this.showFlagFor(countryCode, view);
    }
  }

  public final void showFlagFor(String countryCode, View view) {
    try {
      // Codes containing "unknown" keep whatever flag is showing; they do not clear it.
      if (countryCode.toLowerCase().contains("unknown")) {
        return;
      }
      if (view == null) {
        return;
      }
      FlagImage flag = FlagLoader.getInstance("Flag").load(view, countryCode.toLowerCase());
      if (flag == null) {
        this.countryFlag.setImageBitmap(null);
      } else {
        this.countryFlag.setImageBitmap(flag.getBitmap());
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public final void fillOwnNumber(View view) {
    try {
      // The agent's country code is upper-cased before the dialing code lookup. The result goes
      // into a local variable that hides the field, so the prefix tracked by onTextChanged is left
      // unchanged here.
      String countryCode = AuthInfo.get().getAgent().getCountryCode();
      countryCode = countryCode.toUpperCase();
      String dialingCode = "+" + CountryCodeUtils.getDialingCode(countryCode);
      this.numberInput.setText(dialingCode);
      this.numberInput.setSelection(this.numberInput.getText().length());
      this.updateFlag(view);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void addMessageToChannel(Message2 message, Channel selected) {
    try {
      // Every conversation whose identifier matches gets the message. If the fragment is detached,
      // the loop stops after the first matching conversation, with the message added but no
      // refresh posted.
      for (Channel channel : selectedChannel.getChannels()) {
        if (channel.getIdentifier().equals(selected.getIdentifier())) {
          channel.addMessage(message);
          if (getActivity() == null)
            return;
          getActivity().runOnUiThread(new NotifyRunnable(this));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateChannelMessages(ArrayList<Message2> messages, Channel channel) {
    try {
      Log.d(TAG, "updateChannelMessages: " + this.selectedChannel.getChannels().size());
      // Both arguments are ignored; the first page of the selected number is fetched again.
      this.loadChannels(this.selectedChannel, pageSize, 0, true);
    } catch (Exception e) {
      Log.e(TAG, "updateChannelMessages: " + e.getMessage(), e);
    }
  }

  /**
   * Hides the soft keyboard, then dismisses the new-channel popup if one was
   * built.
   */
  public final void hideKeyboard() {
    try {
      InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      // While the popup is showing, the keyboard belongs to the popup's window, so that window's
      // token is needed to hide it; otherwise the activity's decor view is used.
      View focused = this.dialog != null && this.dialog.isShowing()
          ? this.numberInput : getActivity().getWindow().getDecorView();
      inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
      if (this.dialog != null) {
        this.dialog.dismiss();
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public final void openContacts() {
    try {
      ((TokyActivity) getActivity()).setCurrentView(11);
      Bundle args = new Bundle();
      args.putInt("fromSmsFragment", 1);

      Fragment fragment = new ContactSearchFragment();
      fragment.setArguments(args);

      if (getActivity() == null) {
        return;
      }
      FragmentTransaction contactsTransaction = ((TokyActivity) getActivity())
          .getSupportFragmentManager()
          .beginTransaction();
      // The contact search is added over the current screen, not in place of it, and joins the
      // back stack so Back returns to this list.
      contactsTransaction.add(R.id.frame_container, fragment, "dialogContactsFragment");
      contactsTransaction.addToBackStack("smsList");
      contactsTransaction.commit();
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void openChannelForNumber(String fromNumber) {
    // The number must have at least 8 characters, or substring throws; this method has no catch,
    // so the exception goes to the caller. The last 8 characters, with the country found for the
    // whole number in front of them, make the custom number that is matched against existing
    // conversations.
    String participantNumber = fromNumber.substring(fromNumber.length() - 8);
    String fromCountryCode = AppUtils.findCountryByPhone(fromNumber, getResources());
    String fromCustomNumber = fromCountryCode + participantNumber;

    for (Channel channel : selectedChannel.getChannels()) {
      // An existing conversation matches on the full number or on the derived custom number; the
      // first match is opened and nothing is created.
      if (channel.getClientNumber().getId().equals(fromNumber) || channel.getClientNumber().getCustomNumber().equals(fromCustomNumber)) {
        this.hideKeyboard();
        this.openDialogFragment(channel, this.selectedChannel.getUserId());
        return;
      }
    }

    Participant userNumber = new Participant(
        selectedChannel.getUserId(),
        selectedChannel.getCountryCode(),
        selectedChannel.getCompactId());

    Participant clientNumber = new Participant(fromNumber, fromCountryCode, fromCustomNumber);

    // A new conversation is identified as the number's compact id, an underscore, and the client's
    // custom number.
    String channelIdentifier = selectedChannel.getCompactId() + "_" + fromCustomNumber;
    ArrayList<Message2> messages = new ArrayList<>();


    Channel channel = new Channel(
        userNumber,
        clientNumber,
        channelIdentifier,
        messages,
        null,
        selectedChannel.getUserId(),
        null
    );

    // New conversations go to the top of the list, and the list is refreshed before the
    // conversation opens.
    selectedChannel.getChannels().add(0, channel);

    adapter.notifyDataChanged();
    this.hideKeyboard();
    this.openDialogFragment(channel, selectedChannel.getUserId());
  }


  public void openChannelFromBundle(Bundle data) {
    String fromNumber = data.getString("from_number");
    // Unlike openChannelForNumber, the country code and custom number come from the bundle as
    // given; they are not derived from the number.
    String fromCountryCode = data.getString("from_country_code");
    String fromCustomNumber = data.getString("from_custom_number");


    for (Channel channel : selectedChannel.getChannels()) {
      if (channel.getClientNumber().getId().equals(fromNumber) || channel.getClientNumber().getCustomNumber().equals(fromCustomNumber)) {
        this.hideKeyboard();
        this.openDialogFragment(channel, this.selectedChannel.getUserId());
        return;
      }
    }

    Participant userNumber = new Participant(
        selectedChannel.getUserId(),
        selectedChannel.getCountryCode(),
        selectedChannel.getCompactId());

    Participant clientNumber = new Participant(fromNumber, fromCountryCode, fromCustomNumber);

    String channelIdentifier = selectedChannel.getCompactId() + "_" + fromCustomNumber;
    ArrayList<Message2> messages = new ArrayList<>();


    Channel channel = new Channel(
        userNumber,
        clientNumber,
        channelIdentifier,
        messages,
        null,
        selectedChannel.getUserId(),
        null
    );

    selectedChannel.getChannels().add(0, channel);

    adapter.notifyDataChanged();
    this.hideKeyboard();
    this.openDialogFragment(channel, this.selectedChannel.getUserId());
  }

  public void openOrCreateChannel(String number, String name, String countryCode) {
    // Same length rule as openChannelForNumber, but the country code comes from the caller. For
    // example, "+15551234567" with "US" gives "US51234567".
    String shortNumber = number.substring(number.length() - 8);
    String fromCustomNumber = countryCode + shortNumber;

    for (Channel channel : selectedChannel.getChannels()) {
      if (channel.getClientNumber().getId().equals(number) || channel.getClientNumber().getCustomNumber().equals(fromCustomNumber)) {
        // The shown name replaces the one on the existing conversation before it opens.
        channel.getClientNumber().setDisplayName(name);
        this.hideKeyboard();
        this.openDialogFragment(channel, this.selectedChannel.getUserId());
        return;
      }
    }

    Participant userNumber = new Participant(
        selectedChannel.getUserId(),
        selectedChannel.getCountryCode(),
        selectedChannel.getCompactId());

    Participant clientNumber = new Participant(number, countryCode, fromCustomNumber);
    clientNumber.setDisplayName(name);

    String channelIdentifier = selectedChannel.getCompactId() + "_" + fromCustomNumber;
    ArrayList<Message2> messages = new ArrayList<>();

    Channel channel = new Channel(
        userNumber,
        clientNumber,
        channelIdentifier,
        messages,
        null,
        selectedChannel.getUserId(),
        null
    );

    selectedChannel.getChannels().add(0, channel);

    adapter.notifyDataChanged();
    this.hideKeyboard();
    this.openDialogFragment(channel, this.selectedChannel.getUserId());
  }

  /**
   * The parameter hides the selectedChannel field; only the conversation passed in is used. Its id
   * string is sent as the request body, and the token passed in becomes part of the path.
   */
  public void archiveSmsChannel(Channel selectedChannel, String token) {
    try {
      MediaType JSON = MediaType.parse("application/json; charset=utf-8");

      String compactId = selectedChannel.getId();
      Log.d(TAG, "Try archiveSmsChannel ID = " + compactId);

      RequestBody requestBody = RequestBody.create(JSON, compactId.toString());
      String endpoint = "/sms/set/channels/" + token + "?email=" + AuthInfo.get().getAgent().getToken();
      Log.d(TAG, endpoint);
      if (apiClient == null)
        return;

      this.apiClient.post(endpoint, requestBody, new ArchiveSmsCallback(this));
    } catch (Exception ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);
      Log.e(TAG, ex.getMessage(), ex);
    }
  }

  public void showChannelOptions(Channel channel, int position) {
    try {
      Log.i("askForArchive", "currentnumber = " + selectedChannel.isLoaded());
      // The entry is picked by position from the selected number's list; a position beyond the
      // list throws, and the catch only logs it.
      Channel getSelected = selectedChannel.getChannels().get(position);

      BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
      View view = getLayoutInflater().inflate(R.layout.sms_options_bottom_dialog, null, false);

      TextView notificationButton = view.findViewById(R.id.txtNotification);
      // Both the label and the icon offer the opposite of the current state: enable for a muted
      // conversation, disable otherwise.
      int title = getSelected.isDisabled() ? R.string.enable_notification : R.string.disable_notification;
      notificationButton.setText(title);

      int notificationIcon = getSelected.isDisabled() ? R.drawable.ic_enable_notification : R.drawable.ic_disable_notification;
      notificationButton.setCompoundDrawablesWithIntrinsicBounds(notificationIcon, 0, 0, 0);

      bottomSheetDialog.setContentView(view);
      bottomSheetDialog.show();

      // Both listeners get the bottom sheet, so each action can close it.
      view.findViewById(R.id.txtNotification).setOnClickListener(new EnableNumberListener(this, getSelected, position, bottomSheetDialog));
      view.findViewById(R.id.txtArchive).setOnClickListener(new ArchiveNumberListener(this, position, channel, bottomSheetDialog));

    } catch (Exception e) {
      Log.d(TAG, e.getMessage(), e);
    }
  }

  /**
   * Static pass-throughs that read fields or call methods on a given fragment instance; each does
   * nothing more than the member it wraps.
   */
  public static String getLogTag() {
    return TAG;
  }

  public static ArrayList<ChannelCache> getNumbers(SmsChannelFragment smsFragment) {
    return smsFragment.numbers;
  }

  public static void hideKeyboardOf(SmsChannelFragment smsFragment) {
    smsFragment.hideKeyboard();
  }

  public static void showNewChannelDialogOf(SmsChannelFragment smsChannelFragment) {
    smsChannelFragment.showNewChannelDialog();
  }

  /**
   * Stores the picker so updateDialogNumbers can push the number list to it, and returns the same
   * picker.
   */
  public static SelectDidDialog setNumbersView(SmsChannelFragment smsChannelFragment, SelectDidDialog selectDidDialog) {
    smsChannelFragment.numbersView = selectDidDialog;
    return selectDidDialog;
  }

  public static SelectDidDialog getNumbersView(SmsChannelFragment smsChannelFragment) {
    return smsChannelFragment.numbersView;
  }

  public static void openContactsOf(SmsChannelFragment smsChannelFragment) {
    smsChannelFragment.openContacts();
  }

  public static ChannelCache findChannelOf(SmsChannelFragment smsChannelFragment, String to, String userId) {
    return smsChannelFragment.findChannel(to, userId);
  }

  public static RelativeLayout getLoadingLayout(SmsChannelFragment smsChannelFragment) {
    return smsChannelFragment.loadingLayout;
  }

  public static RelativeLayout getEmptySmsLayout(SmsChannelFragment smsChannelFragment) {
    return smsChannelFragment.emptySmsLayout;
  }

  public static RelativeLayout getRetryLayout(SmsChannelFragment smsChannelFragment) {
    return smsChannelFragment.retryLayout;
  }

  public static void onLoadFinishedOf(SmsChannelFragment smsChannelFragment, Boolean isFromCache) {
    smsChannelFragment.onLoadFinished(isFromCache);
  }

  public static FragmentNavigator getChannelStore(SmsChannelFragment smsChannelFragment) {
    return smsChannelFragment.channelStore;
  }

  public static ExtendedFloatingActionButton getAddChannelButton(SmsChannelFragment smsChannelFragment) {
    return smsChannelFragment.addChannelButton;
  }

  public static ConversationAdapter getAdapter(SmsChannelFragment smsChannelFragment) {
    return smsChannelFragment.adapter;
  }
}
