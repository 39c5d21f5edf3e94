/*
 * Shows one SMS conversation as a chat screen. onCreate reads the channel from the arguments and
 * works out which participant is local and which is remote. onCreateView binds the views and calls
 * setupDialog, which builds the header and the ChatKit list. History arrives page by page from the
 * server through loadMessagesPage and LoadMessagesCallback. Outgoing text goes through sendMessage
 * and SendMessageCallback, and markMessagesRead reports read state through ReadStatusCallback. The
 * package's runnables and callbacks reach the fragment's fields through static accessors, and post
 * their view changes to the UI thread.
 */
package app.sms.channels;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.agent.list.MainFragment;
import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.contact.Contact;
import lib.flags.FlagImage;
import lib.flags.FlagLoader;
import app.sms.numbers.model.Channel;
import app.sms.numbers.model.Message2;
import app.sms.numbers.model.Participant;
import app.store.ChannelStore;
import app.util.ApiClient;
import app.util.FragmentNavigator;
import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Also serves as the ChatKit content checker for the custom media type registered in
 * initMessagesList.
 */
public class SmsDialogFragment extends Fragment implements TabPage, TextWatcher, MessageHolders.ContentChecker<Message2> {
    public static final String TAG = "q";

    public View rootView;
    public MessagesList messagesList;
    public MessagesListAdapter<Message2> messagesAdapter;
    public MessageInput messageInput;
    public ApiClient apiClient;
    public TextView userNumber;
    public ImageView countryFlag;
    /**
     * The channel being shown. updateMessagesFromParent replaces it with the store's copy, and its
     * message count is the offset for loading older pages.
     */
    public Channel conversation;
    /**
     * Both participants are chosen in onCreate. Their ids are the from and to of server requests,
     * and addMessage filters incoming messages by their custom numbers.
     */
    public Participant localUser;
    public Participant remoteUser;

    public SwipyRefreshLayout refreshLayout;
    /**
     * Kept as a string because it is concatenated into the history URL as the limit.
     */
    public String pageSize = "15";
    public int channelKey;
    public String number;
    public SmsChannelFragment ownerUser;
    public FragmentNavigator eventLogger;
    /**
     * When true, the first page is fetched from the server instead of showing only the channel's
     * stored messages. It is read from the arguments, where a missing key gives false.
     */
    public Boolean parentIsLoading;

    public SmsDialogFragment() {
    }

    /**
     * These static accessors let the package's helper classes reach fragment state. They return
     * the fields as they are, which are still unset before onCreate and onCreateView have run.
     */
    public static Participant getLocalUser(SmsDialogFragment fragment) {
        return fragment.localUser;
    }

    public static Participant getRemoteUser(SmsDialogFragment fragment) {
        return fragment.remoteUser;
    }

    public static FragmentNavigator getEventLogger(SmsDialogFragment fragment) {
        return fragment.eventLogger;
    }

    public static void hideRefreshIndicator(SmsDialogFragment fragment) {
        fragment.hideRefreshIndicatorOnUi();
    }

    public static Channel getConversation(SmsDialogFragment fragment) {
        return fragment.conversation;
    }

    public static void refreshFirstPageOf(SmsDialogFragment fragment) {
        fragment.refreshFirstPage();
    }

    public static String getTAG() {
        return TAG;
    }

    public static TextView getUserNumberView(SmsDialogFragment fragment) {
        return fragment.userNumber;
    }

    public static SwipyRefreshLayout getRefreshLayout(SmsDialogFragment fragment) {
        return fragment.refreshLayout;
    }

    public static void setupDialogOf(SmsDialogFragment fragment) {
        fragment.setupDialog();
    }

    /**
     * Sets the spinner directly, so it must run on the UI thread. Offset 0 makes
     * AddMessagesRunnable replace the list instead of appending to it.
     */
    public final void refreshFirstPage() {
        refreshLayout.setRefreshing(true);
        loadMessagesPage(localUser.getId(), remoteUser.getId(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the auth info or the client can't be built, the error is logged and apiClient stays
        // null. markMessagesRead and loadMessagesPage check for that and skip the request.
        try {
            AuthInfo authInfo = AuthInfo.get();
            apiClient = new ApiClient(authInfo.getApiKey());

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        conversation = (Channel) getArguments().getSerializable("channel");
        channelKey = getArguments().getInt("channel_key");
        number = getArguments().getString("number");
        parentIsLoading = getArguments().getBoolean("parentIsLoading");

        // The business number counts as local when its id equals the channel's user id; otherwise
        // the client number is local. The remote participant is the other one in either case.
        Participant tmpLocal = conversation.getBusinessNumber().getId().equals(conversation.getUserId()) ?
                conversation.getBusinessNumber() : conversation.getClientNumber();

        Participant tmpRemote = conversation.getBusinessNumber().getId().equals(conversation.getUserId()) ?
                conversation.getClientNumber() : conversation.getBusinessNumber();

        localUser = tmpLocal;
        remoteUser = tmpRemote;

        eventLogger = FragmentNavigator.create(getActivity(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are bound before loadCountryInfo and setupDialog run, since those read
        // rootView and refreshLayout; refreshFirstPage sets the spinner on refreshLayout.
        rootView = inflater.inflate(R.layout.fragment_dialog, container, false);
        messagesList = (MessagesList) rootView.findViewById(R.id.messagesList);
        messageInput = (MessageInput) rootView.findViewById(R.id.input);
        countryFlag = (ImageView) rootView.findViewById(R.id.country_flag);
        userNumber = (TextView) rootView.findViewById(R.id.user_number);

        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swiperefresh);

        loadCountryInfo();



        setupDialog();

        // Hides the soft keyboard if any view in the activity has focus.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // Logs the screen view with the channel identifier.
        Bundle bundle = new Bundle();
        bundle.putString("sms_identifier", conversation.getIdentifier());
        eventLogger.setFragmentView(bundle);

        refreshLayout.setOnRefreshListener(new MessagesRefreshListener(SmsDialogFragment.this));

        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        charSequence.toString().trim().length();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public String getTitle(Context context) {
        return "DialogFragment";
    }

    public static void sendMessageOf(SmsDialogFragment fragment, Message2 message, String from, String to) throws JSONException {
        fragment.sendMessage(message, from, to);
    }

    public static ImageView getCountryFlag(SmsDialogFragment fragment) {
        return fragment.countryFlag;
    }

    /**
     * Error code -1 is the only code SendErrorRunnable turns into a toast.
     */
    public final void showSendError(Message2 message) {
        showSendStatus(message, -1);
    }

    /**
     * Runs only when the channel has no contact. It looks up a device contact, using the remote id
     * as the phone number, stores the contact's name and country code on the channel, and redraws
     * the header so the flag follows the contact's country. Any failure is only logged.
     */
    public final void loadCountryInfo() {
        try {
            if (conversation.getContact() == null) {
                Contact contact = Contact.getByPhone(getContext(), remoteUser.getId());
                if (contact != null) {
                    app.sms.numbers.model.Contact tmpContact = new
                            app.sms.numbers.model.Contact(contact.getName(), contact.getCountryCode());

                    conversation.setContact(tmpContact);
                    initHeader(rootView);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "msg = " + e.getMessage());
        }
    }

    /**
     * Builds a new adapter on every call, so rerunning setupDialog, as ResetLoadingRunnable does,
     * replaces the list contents.
     */
    public final void initMessagesList() {
        MessageHolders holdersConfig = new MessageHolders();
        // Content type 11 uses the custom media layout for both incoming and outgoing messages;
        // hasContentFor decides which messages get it.
        holdersConfig.registerContentType(
                (byte) 11,
                MessageViewHolder.class,
                R.layout.item_custom_media_message,
                MessageViewHolder.class,
                R.layout.item_custom_media_message, this);

        ImageLoaderListener imageLoader = new ImageLoaderListener(SmsDialogFragment.this);

        // The local participant's id tells the adapter which messages are outgoing.
        messagesAdapter =
                new MessagesListAdapter<>(localUser.getId(), holdersConfig, imageLoader);

        messagesList.setAdapter(messagesAdapter);
        messagesList.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_light));

        Log.d(TAG, "initDialog: parentIsLoading" + parentIsLoading);

        if (!parentIsLoading) { // use local messages
            markMessagesRead();
        } else { // load the first page from the server
            refreshFirstPage();
        }

        // Stored messages are shown in both cases. When a first page is being fetched, its arrival
        // at offset 0 clears them and shows the server page instead.
        messagesAdapter.addToEnd(conversation.getMessages(), false);

        messageInput.setInputListener(new MessageInputListener(SmsDialogFragment.this));
    }

    /**
     * Sends the string from getOtherParticipantIds as the JSON body to the read endpoint, with the
     * agent email URL-encoded into the query. An empty id string skips the request. Errors,
     * including a failing auth lookup, are only logged.
     */
    public void markMessagesRead() {
        try {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String ids = this.conversation.getOtherParticipantIds();
            if (ids.isEmpty()) {
                Log.d(TAG,"setMessagesReaded => AllReadeds");
                return;
            } else {
                Log.d(TAG, "Try setMessagesReaded ID = " + ids);
            }

            RequestBody body = RequestBody.create(JSON, ids.toString());
            String email = AuthInfo.get().getAgent().getEmail();
            String uri = "/sms/set/messages/read?email=" + URLEncoder.encode(email, "UTF-8");
            Log.d(TAG, uri);

            if (apiClient == null) {
                return;
            }
            apiClient.post(uri, body, new ReadStatusCallback(this));
        } catch (Exception e) {
            Log.e(TAG,e.getMessage(), e);
        }
    }

    /**
     * Can be called from network callback threads. It posts the spinner stop to the UI thread, or
     * does nothing once the fragment has no activity.
     */
    public final void hideRefreshIndicatorOnUi() {
        try {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new HideRefreshRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the store's current copy of this channel when one exists. Then, on the UI thread,
     * it clears parentIsLoading and rebuilds the dialog so it shows the refreshed local messages.
     * Errors are logged.
     */
    public void updateMessagesFromParent() {
        try {
            if (getActivity() == null) {
                return;
            }
            Channel channel = ChannelStore.find(conversation.getIdentifier());
            if (channel != null && conversation != null) {
                Log.d(TAG, "updateMessagesFromParent");
                Log.d(TAG,channel.getLatestMessage().getText());

                this.conversation = channel;
                getActivity().runOnUiThread(new ResetLoadingRunnable(SmsDialogFragment.this));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Builds the header first, then the list; calling this again rebuilds both.
     */
    public final void setupDialog() {
        initHeader(rootView);
        initMessagesList();
    }

    public static void updateSmsFragmentOf(SmsDialogFragment fragment, Message2 message, Channel conversation, String action) {
        fragment.updateSmsFragment(message,conversation, action);
    }

    /**
     * Only shows the send-failure toast through showSendError; the message itself is not changed
     * or added.
     */
    public static void addMessageOf(SmsDialogFragment fragment, Message2 message) {
        fragment.showSendError(message);
    }

    public static void showSendStatusOf(SmsDialogFragment fragment, Message2 message, int errorCode) {
        fragment.showSendStatus(message, errorCode);
    }

    public static void loadMessagesOf(SmsDialogFragment fragment, String from, String to, int offset) {
        fragment.loadMessagesPage(from, to, offset);
    }

    public static Boolean setParentIsLoading(SmsDialogFragment fragment, Boolean loading) {
        return fragment.parentIsLoading = loading;
    }

    public final void initHeader(View rootView) {
        try {
            Log.d(TAG, "==> init Header");

            if (getActivity() == null) {
                return;
            }

            FlagLoader flagLoader = FlagLoader.create("Flag");
            // Uses the contact's country code when a contact is attached, otherwise the remote
            // participant's code. The code is lowercased before the flag lookup.
            FlagImage flagImage = conversation.getContact() == null ?
                    flagLoader.load(rootView, remoteUser.getCountryCode()
                            .toLowerCase()) :
                        flagLoader.load(rootView, conversation.getContact()
                            .getCountryCode().toLowerCase());

            // The view update is posted to the UI thread, since this method also runs after a
            // contact lookup.
            getActivity().runOnUiThread(new AvatarRunnable(this, flagImage));

            Log.d(TAG, remoteUser.getId());
            Log.d(TAG, remoteUser.getDisplayName());

        } catch (Exception e) {
            // Any failure, such as a missing country code, is printed and the header is left
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * SmsReceiver calls this for each broadcast message. Only messages between this conversation's
     * two custom numbers, in either direction, are accepted. With local A and remote B, A to B and
     * B to A are shown, while C to A is ignored.
     */
    public void addMessage(Message2 message) {
        Log.d(TAG, "addMessage");
        Log.d(TAG, "addMessage: READED = " + message.getRead());

        if ((message.getToNumber().equals(remoteUser.getCustomNumber()) && message.getFromNumber().equals(localUser.getCustomNumber()))
                ||
                (message.getFromNumber().equals(remoteUser.getCustomNumber()) && message.getToNumber().equals(localUser.getCustomNumber()))) {

                // 1. Validate
            if (message.getText().isEmpty()) {
                Log.d(TAG, "message is Null");
                return;
            }

            // A detached fragment has no activity, so the message is then dropped.
            if (getActivity() == null) {
                return;
            }
            // 2. Add message to conversation
            getActivity().runOnUiThread(new AddMessageRunnable(this, message));

            // 3. Emit read
            markMessagesRead();
        }
    }

    /**
     * Posts the status to the UI thread, or does nothing once the fragment has no activity.
     */
    public final void showSendStatus(Message2 message, int errorCode) {
        try {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new SendErrorRunnable(this, errorCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the main list fragment by the tag "main" through the activity's static instance, and
     * does nothing if it is absent. "add-msg" updates one channel with the message, and
     * "update-channels" passes the channel's whole message list. Other actions are ignored, and
     * any exception is logged.
     */
    public final void updateSmsFragment(Message2 message, Channel conversation, String action) {
        try {
            FragmentManager fragmentManager = TokyActivity.instance.getSupportFragmentManager();
            MainFragment mainFragment = (MainFragment) fragmentManager.findFragmentByTag("main");

            Log.d(TAG, "updateSmsFragment: fragment = " + mainFragment);

            if (mainFragment == null) {
                return;
            }

            if (action.equals("add-msg")) {
                mainFragment.updateChannel(message, conversation);
            } else if (action.equals("update-channels")) {
                mainFragment.updateChannelMessages(conversation.getMessages(), conversation);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Posts from, to, text and email to the send endpoint; from and to are participant ids. If the
     * agent email can't be read, an empty string is sent instead. The reply goes to
     * SendMessageCallback, which holds this same message object.
     */
    public final void sendMessage(Message2 message, String from, String to) throws JSONException {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        JSONObject sendJson = new JSONObject();
        String email;
        try {
            email = AuthInfo.get().getAgent().getEmail();
        } catch (Exception e) {
            e.printStackTrace();
            email = "";
        }
        sendJson.put("from", from)
                .put("to", to)
                .put("text", message.getText())
                .put("email", email);

        RequestBody requestBody = RequestBody.create(
                JSON, sendJson.toString()
        );

        apiClient.post("/sms/send", requestBody, new SendMessageCallback(SmsDialogFragment.this, message));
    }

    /**
     * Requests one page of pageSize messages starting at offset, for example limit=15&offset=30.
     * The from and to ids go in the JSON body and the agent email goes in the query.
     */
    public final void loadMessagesPage(String from, String to, int offset) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Log.d(TAG, from);
        Log.d(TAG, to);

        JSONObject sendJson = new JSONObject();
        // An empty-object body is built first, so a request still goes out if filling in the ids
        // or reading the email throws. In that case the URI also lacks the email.
        RequestBody requestBody = RequestBody.create(
                JSON, sendJson.toString()
        );

        String uri = "/sms/by_number?limit=".concat(pageSize)
                .concat("&offset=")
                .concat(String.valueOf(offset));

        // Posted rather than set directly, so the spinner is started on the UI thread whichever
        // thread calls this.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ShowRefreshRunnable(this));
        }

        try {
            sendJson.put("from", from)
                    .put("to", to);

            String email = AuthInfo.get().getAgent().getEmail();
            uri = uri.concat("&email=" + URLEncoder.encode(email, "UTF-8"));
            requestBody = RequestBody.create(
                    JSON, sendJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, uri);
        // Without a client (see onCreate), the spinner is hidden and no request is made.
        if (apiClient == null) {
            hideRefreshIndicatorOnUi();
            return;
        }
        apiClient.post(uri, requestBody, new LoadMessagesCallback(this, offset));
    }

    @Override
    public boolean hasContentFor(Message2 message, byte type) {
        switch (type) {
            case 11:
                return message.getAttachmentUrl() != null;
            default:
                return false;
        }
    }
}
