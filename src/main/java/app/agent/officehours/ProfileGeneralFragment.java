/*
 * Edits the agent's general profile: name, phone with a region flag, outbound recording, call
 * forwarding mode, picture, and summaries of office hours and timezone. onCreate loads the
 * account, creates an API client and registers a local broadcast receiver for a picked picture.
 * onCreateView binds the views and fills them from that account. Saving validates the input and
 * runs SaveProfileTask on a new thread behind a progress dialog, while a timezone change is posted
 * straight to the API. Static accessors give the helper classes in this package access to its
 * fields.
 */
package app.agent.officehours;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.AgentService;
import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.TimezoneDialogFragment;

import co.oblanix.business.app.R;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ProfileGeneralFragment extends Fragment implements TabPage
{

    /**
     * Log tag also used by ImageLoadTask and ProfilePicReceiver.
     */
    public static final String TAG = "o";

    public ImageView profilePicture;
    public EditText nameText;
    public EditText phoneText;
    public ImageButton chooseButton;
    public CheckBox checkBox;

    public ApiClient apiClient;
    public RadioGroup radioGroup;
    public RadioButton alwaysButton;
    public RadioButton onlyButton;
    public RadioButton neverButton;
    public TextWatcher phoneWatcher;
    public TimezoneDialogFragment settings;

    public TextView officeHoursLabel;
    public TextView officeHoursStatus;
    public TextView timezoneLabel;
    public TextView timezoneStatus;

    public boolean changed = false;
    public ProgressDialog progressDialog;

    /**
     * onCreateView reads this without a null check, so it depends on one of the loads in onCreate
     * having succeeded.
     */
    public AgentService profile;

    public final int mode = 1;
    /**
     * Holds the picked picture after ProfilePicReceiver scales it to 250 by 250 pixels.
     */
    public Bitmap bitmap = null;
    public BroadcastReceiver imageReceiver;
    /**
     * Cleared when the picker opens and set by ProfilePicReceiver from the broadcast's uri extra.
     */
    public Uri imageUri = null;

    {
        // An instance initializer, so the receiver exists before onCreate registers it, and
        // onDestroy unregisters the same object.
        imageReceiver = new ProfilePicReceiver(this);
    }

    @Override
    public View getView()
    {
        return super.getView();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.retrieving_information));

        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setIndeterminate( true );
        progressDialog.setCanceledOnTouchOutside( false );

        try
        {
            // Without an auth session, apiClient stays null and the error is only logged.
            apiClient = new ApiClient(AuthInfo.get().getApiKey());
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        try
        {
            // The saved account is tried first here, while ProfileFragment reads the auth session
            // first.
            profile = SecurePrefs.loadAccount(getContext());
        }
        catch(Exception e)
        {
            try
            {
                profile = SecurePrefs.loadSession(getActivity()).getAgent();
            }
            catch(Exception ex)
            {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        setHasOptionsMenu(true);

        // Stays registered until onDestroy, even while the view is gone. ProfilePicReceiver
        // therefore checks isAdded before touching views.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                imageReceiver,
                new IntentFilter("co.oblanix.business.app.GET_PROFILE_PIC"));
    }

    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(imageReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.profile_general_edit, container, false);

        profilePicture = (ImageView) view.findViewById(R.id.profile_picture);
        nameText = (EditText) view.findViewById(R.id.name_text);
        phoneText = (EditText) view.findViewById(R.id.phone_number);
        chooseButton = (ImageButton) view.findViewById(R.id.choose_pic);
        checkBox = (CheckBox) view.findViewById(R.id.check);

        chooseButton.setOnClickListener(new PhotoResetClickListener(this));
        // Created here but attached to phoneText only by setPhoneField. If the profile has no
        // phone number, setPhoneField returns before attaching it.
        phoneWatcher = new ValidationTextWatcher(this, view);

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // The listener is set before initSettings, so checking a button there also fires
        // RadioCheckedListener.
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));

        alwaysButton = (RadioButton) view.findViewById(R.id.radioButtonAlways);
        neverButton = (RadioButton) view.findViewById(R.id.radioButtonNever);
        onlyButton = (RadioButton) view.findViewById(R.id.radioButtonOnly);


        // The parsed day schedules also produce the summary text shown in the office hours row
        // below.
        ArrayList<DaySchedule> schedules = DaySchedule.parseSchedules(profile.getTimeHours());
        View officeHoursView = view.findViewById(R.id.office_hours);
        officeHoursView.setOnClickListener(new OpenOfficeHoursListener(this));
        // Both rows contain views with the same ids, so each label and status is looked up inside
        // its own row rather than from the root.
        officeHoursLabel = officeHoursView.findViewById(R.id.txt_action_label);
        officeHoursStatus = officeHoursView.findViewById(R.id.txt_action_status);
        officeHoursLabel.setText(R.string.available_on);
        Log.d("Setting" , "GeneralInterface" + DaySchedule.describeSchedule(getContext(), schedules));
        officeHoursStatus.setText(DaySchedule.describeSchedule(getContext(), schedules));
        View timezoneView = view.findViewById(R.id.timezone);
        timezoneView.setOnClickListener(new OpenTimezoneListener(this));
        timezoneLabel = timezoneView.findViewById(R.id.txt_action_label);
        timezoneStatus = timezoneView.findViewById(R.id.txt_action_status);
        timezoneLabel.setText(R.string.timezone);
        // A null timezone shows the not-selected text. An empty string would be shown as is.
        if (profile.getTimezone() == null ) {
            timezoneStatus.setText(R.string.not_selected);
        } else {
            timezoneStatus.setText(profile.getTimezone());

        }

        initSettings();

        populateFields(view);

        return view;
    }

    public void initSettings() {
        Log.d(TAG, "initSettings UNC = " + profile.isUnconditionalForwarding());
        // Exactly one button ends up checked. Unconditional forwarding takes priority over
        // forward-on-offline, and with neither set the never button is chosen. For example,
        // unconditional false with offline true checks the only button.
        if (profile.isUnconditionalForwarding()){
            alwaysButton.setChecked(profile.isUnconditionalForwarding());
        }else{
            if (profile.isForwardOnOffline()){
                onlyButton.setChecked(true);
            }else{
                neverButton.setChecked(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the save action is handled. Returning false leaves any other item to other
        // handlers.
        switch(item.getItemId())
        {
            case R.id.action_save:
                saveProfile();
                return true;
        }

        return false;
    }

    @Override
    public String getTitle(Context context)
    {
        return context.getResources().getString(R.string.action_profile);
    }


    /**
     * Fills the name, phone and recording checkbox from the profile, then shows a cached bitmap or
     * starts a background download. An exception stops the remaining steps and is only logged.
     */
    public final void populateFields(View view)
    {
        try
        {
            nameText.setText(profile.getName());
            setPhoneField(profile.getPhoneNumber(), view);
            checkBox.setChecked(profile.isRecordOutbound());


             // A bitmap that SetBitmapRunnable stored earlier on the same profile object avoids a
             // second download.
             if(profile.getBitmap() != null)
            {
                profilePicture.setImageBitmap(profile.getBitmap());
            }
            else
            {
                loadPicture();
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "exception", e);
        }
    }

    public final void loadPicture()
    {
        new Thread(new ImageLoadTask(this)).start();
    }

    /**
     * Shows a phone number formatted by AppUtils, with its region's flag at the end of the field.
     * The watcher is removed first so these programmatic setText calls do not reach it, and it is
     * re-added at the end. A number that cannot be parsed is shown raw and the current flag is
     * left in place.
     */
    public final void setPhoneField(String phoneNumber, View view)
    {
        try
        {
            if(phoneNumber == null || phoneNumber.isEmpty())
            {
                return;
            }

            phoneText.removeTextChangedListener(phoneWatcher);
            AppUtils.PhoneNumberInfo info = AppUtils.PhoneNumberInfo.parsePhoneNumber(phoneNumber, null);

            if(info == null)
            {
                phoneText.setText(phoneNumber);
                phoneText.addTextChangedListener(phoneWatcher);
                return;
            }

            phoneText.setText(info.formattedNumber);

            // Flag images are looked up by the region code in lower case.
            FlagImage img = FlagLoader.getInstance("Flag")
                    .load(view, info.regionCode.toLowerCase());

            if(img != null)
            {
                Bitmap bitmap = img.getBitmap();
                Drawable flag = new BitmapDrawable(bitmap);

                // The flag is drawn at 70 percent of its bitmap size: a 40 by 30 bitmap gets
                // bounds of 28 by 21. setCompoundDrawables uses these bounds as given.
                flag.setBounds(0, 0, Math.round(bitmap.getWidth() * 0.7f),
                        Math.round(bitmap.getHeight() * 0.7f));

                phoneText.setCompoundDrawables(null, null, flag, null);
            }
            else
            {
                // Clears any flag left from a previous number.
                phoneText.setCompoundDrawables(null, null, null, null);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }

        // Also runs after a caught exception, so the watcher is restored. The early return for an
        // empty number skips this line.
        phoneText.addTextChangedListener(phoneWatcher);
    }

    /**
     * Validation runs on the UI thread. A failed check shows its message as a toast and nothing is
     * sent, while any other exception is only logged. The dialog text is switched from the
     * retrieving message set in onCreate to the updating message.
     */
    public final void saveProfile()
    {
        try
        {
            validateInput();

            progressDialog.show();
            progressDialog.setMessage(getString(R.string.updating_information));

            new Thread(new SaveProfileTask(this)).start();
        }
        catch (Exception e)
        {
            if(e instanceof InvalidParameterException)
            {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    public final void openImagePicker()
    {
                Intent intent = new Intent();

                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Cleared so that a URI from an earlier pick is not kept. ProfilePicReceiver sets
                // the new one.
                imageUri = null;
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_pic)), 1);

    }

    /**
     * Checks run in order and stop at the first failure, which focuses the bad field and throws
     * InvalidParameterException with a localized message. A phone number is required when
     * forwarding is set to always or only when offline. Any non-blank phone must pass
     * AppUtils.isUsPhoneNumber, and the name must not be blank. For example, never selected with
     * an empty phone passes both phone checks.
     */
    public final void validateInput() throws Exception
    {
        boolean addSim = (onlyButton.isChecked() || alwaysButton.isChecked());

        if(addSim && (phoneText.getText().toString().trim().length() == 0 || !AppUtils.isUsPhoneNumber(phoneText.getText().toString().trim())))
        {
            phoneText.requestFocus();
            throw new InvalidParameterException(getString(R.string.error_invalid_phone));
        }

        if(phoneText.getText().toString().trim().length() > 0 && !AppUtils.isUsPhoneNumber(phoneText.getText().toString().trim()))
        {
            phoneText.requestFocus();
            throw new InvalidParameterException(getString(R.string.error_invalid_phone));
        }

        if(nameText.getText().toString().trim().length() == 0)
        {
            nameText.requestFocus();
            throw new InvalidParameterException(getString(R.string.error_invalid_name));
        }
    }

    public static void launchImagePicker(ProfileGeneralFragment fragment)
    {
        fragment.openImagePicker();
    }

    public static Uri setImageUri(ProfileGeneralFragment fragment, Uri uri)
    {
        fragment.imageUri = uri;
        return fragment.imageUri;
    }

    public static Uri getImageUri(ProfileGeneralFragment fragment)
    {
        return fragment.imageUri;
    }

    public static Bitmap setBitmap(ProfileGeneralFragment fragment, Bitmap bitmap)
    {
        fragment.bitmap = bitmap;
        return fragment.bitmap;
    }

    public static Bitmap getBitmap(ProfileGeneralFragment fragment)
    {
        return fragment.bitmap;
    }

    public static void setPhoneField(ProfileGeneralFragment fragment, String number, View view)
    {
        fragment.setPhoneField(number, view);
    }

    public static ImageView getProfilePicture(ProfileGeneralFragment fragment)
    {
        return fragment.profilePicture;
    }

    public static String getLogTag()
    {
        return TAG;
    }

    public static AgentService getProfile(ProfileGeneralFragment fragment)
    {
        return fragment.profile;
    }

    public void selectPage(int pageIndex)
    {
        switch(pageIndex)
        {
            default:
            {
                return;
            }
        }
    }

    /**
     * Shows the new timezone at once, then posts a body of the form
     * {"timezone":{"tz_name":...},"email":...} to the office hours endpoint. TimezoneSaveCallback
     * receives both the old and the new status text. This sets view text, so it needs the UI
     * thread. If reading the email throws, neither field is added and an empty object is sent.
     */
    public void saveTimezone2(String timezone) {
        Log.d(TAG, "saveTimezone()");
        String old = timezoneStatus.getText().toString();
        timezoneStatus.setText(timezone);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        JSONObject timezonInfo = new JSONObject();
        JSONObject timezonDetails = new JSONObject();

        try
        {
            String email = AuthInfo.get().getAgent().getEmail();

            timezonDetails.put("tz_name", timezone);
            timezonInfo.put("timezone", timezonDetails).put("email", email);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, timezonInfo.toString());

        Log.d(TAG, timezonInfo.toString());
        apiClient.post("/agent/office_hours", body, new TimezoneSaveCallback(this, old, timezone));
    }

    /**
     * Callable from any thread: it hands the timezone to ToastTask on the UI thread, and does
     * nothing once the fragment has no activity.
     */
    public final void postTimezoneStatus(String timezone) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ToastTask(this, timezone));
    }

    public static EditText getNameText(ProfileGeneralFragment fragment)
    {
        return fragment.nameText;
    }

    public static EditText getPhoneText(ProfileGeneralFragment fragment)
    {
        return fragment.phoneText;
    }

    public static CheckBox getCheckBox(ProfileGeneralFragment fragment)
    {
        return fragment.checkBox;
    }

    public static boolean isChanged(ProfileGeneralFragment fragment)
    {
        return fragment.changed;
    }

    public static ProgressDialog getProgressDialog(ProfileGeneralFragment fragment)
    {
        return fragment.progressDialog;
    }

    public static TimezoneDialogFragment getSettings(ProfileGeneralFragment fragment) {
        return fragment.settings;
    }

    public static TimezoneDialogFragment setSettings(ProfileGeneralFragment fragment, TimezoneDialogFragment settings) {
        fragment.settings = settings;
        return fragment.settings;
    }

    public static TextView getTimezoneStatus(ProfileGeneralFragment fragment) {
        return fragment.timezoneStatus;
    }

    public static void updateTimezone(ProfileGeneralFragment fragment, String timezone) {
        fragment.postTimezoneStatus(timezone);
    }
}
