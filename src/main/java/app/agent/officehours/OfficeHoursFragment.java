/*
 * Screen that lists the agent's office hours for the seven weekdays, lets the user switch each day
 * on or off and pick its start and end times, and posts the result to the server. onCreateView
 * loads the schedule from the stored account (using the defaults on failure), then binds each day
 * row by position to the matching DaySchedule in the shared days list. The listeners attached to
 * each row edit that list and call back through the static ...Of methods. The save menu item shows
 * the progress dialog, posts the list as JSON, and hands the reply to ProfileUpdateCallback.
 */
package app.agent.officehours;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.account.AgentService;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiClient;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.profile.ProfileActivity;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OfficeHoursFragment extends DialogFragment {

  public AgentService agentProfile;
  public View rootView;
  /**
   * Created in onCreate and shown by saveDays, so it must exist before a save starts.
   */
  ProgressDialog progressDialog;
  /**
   * bindDayViews pairs index i of this list with days.get(i), so its order must match the
   * Monday-first order of days, and it must not be longer than days.
   */
  ArrayList<Integer> dayViewIds = new WeekdaysList(this);
  /**
   * Each bindDayViews call appends to this list and nothing here clears it, so it grows with every
   * rebind; the log line shows its size.
   */
  ArrayList<View> dayViews = new ArrayList<>();
  ArrayList<DaySchedule> days = new ArrayList<>();
  public static final String TAG = "B";

  private ApiClient apiClient;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // If this fails, apiClient stays null and saveDays shows the error toast instead of posting.
      this.apiClient = new ApiClient(AuthInfo.get().getApiKey());
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(getResources().getString(R.string.updating_filters));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setIndeterminate(true);
    progressDialog.setCanceledOnTouchOutside(false);
    // Needed for onOptionsItemSelected to receive the save action.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.activity_setting_days, container, false);
    // Must run before bindDayViews, which reads days by index.
    loadDays();
    bindDayViews();
    initActionBar();
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    try {
      // Puts back the profile title when this screen goes away; a host that is not a
      // ProfileActivity only gets a log entry.
      ProfileActivity activity = (ProfileActivity) getActivity();
      activity.getSupportActionBar().setTitle(R.string.action_profile);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  private void initActionBar() {
    try {
      ProfileActivity profileActivity = (ProfileActivity) getActivity();
      profileActivity.getSupportActionBar().setTitle(R.string.office_hours);
    } catch (Exception e) {
      Log.e(TAG, "initActionBar: "+e.getMessage(), e);
    }
  }

  private void loadDays() {
    Log.d(TAG, "initDays");
    try {
      // parseSchedules handles bad JSON itself, so this catch covers failures in loading the
      // account or reading its hours.
      agentProfile = SecurePrefs.loadAccount(getContext());
      days = DaySchedule.parseSchedules(agentProfile.getTimeHours());
    } catch (Exception e) {
      Log.d(TAG, "fail to getFromJson");
      days = DaySchedule.defaultSchedules();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_save:
        saveDays();
        return true;
      default:
        // Other items return false so that other handlers can deal with them.
        return false;
    }
  }

  private void saveDays() {
    Log.d(TAG, "save()");
    progressDialog.show();
    // Disabled days are left out of this JSON by toJson.
    JSONObject jsonBody = DaySchedule.toJson(days);
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    JSONObject post = new JSONObject();
    try {
      String agentEmail = AuthInfo.get().getAgent().getEmail();
      // The posted body is {"filter":{"day":…,"time":…},"email":…}. If the email lookup throws,
      // neither key is added and an empty object is posted.
      post.put("filter", jsonBody)
          .put("email", agentEmail);
    }catch(Exception e) {
      e.printStackTrace();
    }
    RequestBody body = RequestBody.create(JSON, post.toString());
    Log.d(TAG, post.toString());
    // The progress dialog is already showing at this point, so this early exit must dismiss it.
    if (apiClient == null) {
      dismissProgressAndShowError();
      return;
    }
    apiClient.post("/agent/office_hours", body, new ProfileUpdateCallback(this));
  }

  public final void dismissProgressAndShowError() {
    // The dialog is dismissed on the calling thread; only the toast is posted to the UI thread.
    progressDialog.dismiss();
    getActivity().runOnUiThread(new ErrorToastTask(this));
  }

  public final void dismissProgressAndRefresh() {
    progressDialog.dismiss();
    getActivity().runOnUiThread(new UpdatedToastRunnable(this));
  }

  // Accessors used by the day listeners and the update callback.
  public static void bindDayViewsOf(OfficeHoursFragment fragment) {
    fragment.bindDayViews();
  }

  public static void showTimePickerOf(OfficeHoursFragment fragment, String label, String fromOrTo, DaySchedule day, int listPosition) {
    fragment.showTimePicker(label, fromOrTo, day, listPosition);
  }

  public static void dismissProgressAndShowErrorOf(OfficeHoursFragment fragment) {
    fragment.dismissProgressAndShowError();
  }

  public static void dismissProgressAndRefreshOf(OfficeHoursFragment fragment) {
    fragment.dismissProgressAndRefresh();
  }

  /**
   * For each row, sets the capitalized day name and the 12-hour range, colours the hours blue when
   * the day is on and black when off, and attaches new listeners that replace the old ones.
   * Calling it again after days changes therefore refreshes every row. The switch is set before
   * its new listener is attached, so on the first pass binding does not count as a user toggle.
   */
  public final void bindDayViews() {
    for (int i = 0; i < dayViewIds.size(); i++) {
      Integer dayViewId = dayViewIds.get(i);
      DaySchedule day = days.get(i);
      View dayView = rootView.findViewById(dayViewId);
      TextView txtDay = (TextView) dayView.findViewById(R.id.txtDay);
      TextView txtHours = (TextView) dayView.findViewById(R.id.txtHours);
      Switch switch1 = (Switch) dayView.findViewById(R.id.switchAvailable);
      txtDay.setText(day.formatDayName(true));
      txtHours.setText(day.getTimeRange());
      if(day.isEnabled()) {
        txtHours.setTextColor(getResources().getColor(R.color.toky_blue));
      } else txtHours.setTextColor(getResources().getColor(R.color.toky_black));
      switch1.setChecked(day.isEnabled());
      switch1.setOnCheckedChangeListener(new DayCheckListener(this, day));
      dayView.setOnClickListener(new ScheduleClickListener(this, day, i));
      dayViews.add(dayView);
    }
    Log.d(TAG, "daysBoxes Size = " + dayViews.size());
  }

  /**
   * "from" edits the start time; any other value edits the end time. An unreadable time opens the
   * picker at 07:00. Example: "14:32" opens with hour 14 and minute index 6, shown as "30", in a
   * 12-hour picker with 5-minute steps.
   */
  public final void showTimePicker(String label, final String fromOrTo, DaySchedule day, final int listPosition) {
    int hour, minute;
    if(fromOrTo.equals("from")) {
      hour = DaySchedule.parseHour(day.getFrom());
      minute = DaySchedule.parseMinute(day.getFrom());
    }
    else {
      hour =  DaySchedule.parseHour(day.getTo());
      minute = DaySchedule.parseMinute(day.getTo());
    }
    TimePickerDialog mTimePicker;
    // TimeSetListener gets the field, the day and the row position so it can write the picked time
    // back.
    mTimePicker = new MinuteStepTimePickerDialog(getContext(), new TimeSetListener(this, fromOrTo, day, listPosition), hour, minute, false, 5);
    mTimePicker.setTitle(label);
    mTimePicker.show();
  }
}
