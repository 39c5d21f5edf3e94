/*
 * Binds the voicemail list to RecyclerView rows and tracks which row's recording is active through
 * selectedPosition, where -1 means none. A row tap opens VoicemailBottomDialog, whose Listen and
 * History choices come back through that row's holder, either to the fragment or to the call
 * detail screen. The play button goes through PlayClickListener to playVoicemail or pauseCurrent.
 * Play state lives on each Voicemail and drives the row icon, and each state change redraws all
 * rows through a runnable posted with runOnUiThread.
 */
package app.voicemail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.oblanix.business.app.R;
import co.oblanix.business.app.ui.calldetail.CallDetailActivity;
import co.oblanix.business.app.ui.voicemails.VoicemailActivity;

import com.makeramen.RoundedImageView;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;
import app.util.AppUtils;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.ImageViewBuilder;

import java.util.ArrayList;

public class VoicemailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public static final String TAG = "f";

  /**
   * Index into voicemails of the active row, or -1 when none; PlayClickListener reads and writes
   * it directly.
   */
  public int selectedPosition = -1;
  public Activity activity;
  /**
   * The same list object passed to the constructor, not a copy, so changes made to it by the owner
   * appear after notifyDataSetChanged.
   */
  public ArrayList<Voicemail> voicemails;
  public VoicemailFragment fragment;
  public FlagLoader flagStore;
  public boolean hideFooter = false;
  public boolean isLoading = false;

  /**
   * Holder for view type 1. Its button requests more items with loadVoicemails(false), and its
   * label and enabled state follow isLoading when it is bound.
   */
  public class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public RelativeLayout boxMore;
    public Button loadMoreButton;

    public LoadMoreViewHolder(View itemView) {
      super(itemView);
      boxMore = itemView.findViewById(R.id.box_more);
      loadMoreButton = itemView.findViewById(R.id.btn_more);
      loadMoreButton.setOnClickListener(this);

    }
    public void showLoading() {
      loadMoreButton.setEnabled(false);
      loadMoreButton.setText(R.string.loading);
    }

    public void hideLoading() {
      loadMoreButton.setEnabled(true);
      loadMoreButton.setText(R.string.load_more);
    }



    @Override
    public void onClick(View view) {
      Log.d(TAG, "loadMore");

      fragment.loadVoicemails(false);
    }
  }

  /**
   * Holder for view type 0. It also listens to the bottom dialog it opens, so the dialog's choices
   * come back to the adapter's fragment and activity.
   */
  public class VoicemailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, VoicemailBottomDialog.VoicemailDialogListener {
    public LinearLayout boxItem;
    public TextView contactName;
    public ImageView countryFlag;
    public TextView countryName;
    public TextView toName;
    public TextView date;
    public TextView segments;
    public TextView menu;
    public RoundedImageView agentPic;
    public ImageButton playButton;

    public VoicemailViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);
      boxItem = view.findViewById(R.id.boxItem);
      contactName = view.findViewById(R.id.vm_contact_name);
      countryFlag = view.findViewById(R.id.vm_country_flag);
      countryName = view.findViewById(R.id.vm_country_name);
      toName = view.findViewById(R.id.vm_to_name);
      date = view.findViewById(R.id.vm_date);
      segments = view.findViewById(R.id.vm_segs);
      menu = view.findViewById(R.id.txt_menu);
      agentPic = view.findViewById(R.id.vm_agent_pic);
      playButton = view.findViewById(R.id.btn_play);
    }

    @Override
    public void onListen(String id, String recordUrl) {
      Log.d(TAG, "onVMListenSelected");
      fragment.markReadAndPlay(id,recordUrl);

    }

    @Override
    public void onHistory(String  callId) {
      Log.d(TAG, "onVMDetailSelected");

      // Opens the call detail screen with the call id under the "callID" extra and request code
      // 11, which the activity's result handling receives on return.
      Intent intent = new Intent(activity, CallDetailActivity.class);
      intent.putExtra("callID", callId);
      activity.startActivityForResult(intent, 11);
    }

    /**
     * Follows the same selection rule as PlayClickListener, but a tap on a new row selects it and
     * opens the bottom dialog instead of playing, so playback waits for the Listen choice.
     * Example: with selection 3, a tap on row 3 calls pauseCurrent(true) and the selection becomes
     * -1.
     */
    @Override
    public void onClick(View v) {
      Log.d(TAG, "--- onclick");
      Log.d(TAG, String.valueOf("AdapterPosition = " + getAdapterPosition()));
      Log.d(TAG, String.valueOf("CurrentPlaying = " + selectedPosition));
      Boolean isCurrent = false;

      if (selectedPosition != -1) // Is set, means currently playing
      {
        voicemails.get(selectedPosition)
            .setPlayState(0);
      }

      isCurrent = (
          getAdapterPosition() == selectedPosition);
      Log.d(TAG, String.valueOf(isCurrent));
      if (!isCurrent) {
        selectedPosition = getAdapterPosition();
        final Voicemail vm = voicemails.get(selectedPosition);

        VoicemailBottomDialog bottomDialog = VoicemailBottomDialog.newInstance(vm.getCallId(), vm.getId(), vm.getRecordUrl());
        // Requires the activity to be a VoicemailActivity. The listener is set after show, which
        // still works because the dialog reads it only when an option is tapped.
        bottomDialog.show(((VoicemailActivity)activity).getSupportFragmentManager(), "VMBottomDialog");
        bottomDialog.setListener(this);

      } else {
        pauseCurrent(true);
      }
    }

  }

  /**
   * Gets a flag loader by name from FlagLoader.getInstance, which onBindViewHolder uses to draw
   * country flags.
   */
  public VoicemailAdapter(Activity activity, ArrayList<Voicemail> voicemails, VoicemailFragment fragment) {
    this.activity = activity;
    this.voicemails = voicemails;
    this.fragment = fragment;
    flagStore = FlagLoader.getInstance("Flag");
  }

  public ArrayList getVoicemails() {
    return voicemails;
  }

  /**
   * Marks the selected row as playing and redraws. With selectedPosition at -1 or past the list
   * end, get throws and the catch only logs it.
   */
  public void setCurrentPlaying() {
    try {
      Log.d(TAG, "setPlay = " + selectedPosition);

      voicemails.get(selectedPosition)
          .setPlayState(1);
      activity.runOnUiThread(new NotifyAdapterAfterSetPlaying(this));
    } catch (Exception e) {
      Log.d(TAG, "setCurrentInPause");
      e.printStackTrace();
    }

  }

  /**
   * Does nothing when no row is selected. Otherwise it sets that row back to the play icon; with
   * isSelected true it also clears the selection and stops the fragment's playback, while with
   * false the row stays selected.
   */
  public void pauseCurrent(Boolean isSelected) {
    try {
      if (selectedPosition != -1) {
        voicemails.get(selectedPosition).setPlayState(0);
        if (isSelected) {
          selectedPosition = -1;
          fragment.stopPlayback();
        }
        activity.runOnUiThread(new NotifyAdapterAfterPause(this));
      }
    } catch (Exception e) {
      Log.d(TAG, "setCurrentInPause");
      e.printStackTrace();
    }

  }

  /**
   * Sends broadcastDiscountUpdate(2, 1) only when the voicemail was unread before this call, so
   * replaying a read one sends nothing. It then marks the voicemail read and playing and hands
   * playback to the fragment. Requires a VoicemailActivity.
   */
  public void playVoicemail(Voicemail vm) {
    if (!vm.isRead()) {
      ((VoicemailActivity) activity).broadcastDiscountUpdate(2, 1);
    }
    vm.setRead("Y");
    vm.setPlayState(1);
    fragment.playVoicemail(vm);
    activity.runOnUiThread(new NotifyAdapterAfterPlayVoicemail(this));
  }

  /**
   * Every position reports type 0, so each row is built as a VoicemailViewHolder.
   */
  @Override
  public int getItemViewType(int position) {
    return 0;
  }
  @Override
  public int getItemCount() {
    int size = voicemails.size();
    return size;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 0 inflates the voicemail row, type 1 the footer layout, and any other type returns
    // null.
    switch (viewType){
      case 0:
       View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.voicemail_item, parent, false);
        return new VoicemailViewHolder(itemView);
      case 1:
       View footerView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.sms_item_footer, parent, false);
        return new LoadMoreViewHolder(footerView);

        default:
            return null;
    }

  }

  /**
   * Sets every view on each call because holders are recycled: country, name style, background,
   * date, duration, menu, picture, play listener and icon all come from this voicemail.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof VoicemailViewHolder) {
    VoicemailViewHolder viewHolder = (VoicemailViewHolder)holder;
    final Voicemail voicemail = voicemails.get(position);
    viewHolder.countryName.setText("");
    // A null, empty or "unknown" (any case) country, or one with no flag image, hides the flag and
    // shows the country text as it is; otherwise the flag shows with the full country name from
    // AppUtils.
    if (voicemail.getCountry() == null || voicemail.getCountry().isEmpty()
        || voicemail.getCountry().toLowerCase().equals("unknown")) {
      viewHolder.countryFlag.setImageBitmap(null);
      viewHolder.countryFlag.setVisibility(View.GONE);
      viewHolder.countryName.setText(voicemail.getCountry());
    } else {
      FlagImage flagImage = flagStore.load(viewHolder.itemView,
          voicemail.getCountry().toLowerCase());
      if (flagImage == null) {
        viewHolder.countryFlag.setImageBitmap(null);
        viewHolder.countryFlag.setVisibility(View.GONE);
        viewHolder.countryName.setText(voicemail.getCountry());
      } else {
        viewHolder.countryFlag.setImageBitmap(flagImage.getBitmap());
        viewHolder.countryFlag.setVisibility(View.VISIBLE);
        viewHolder.countryName.setText(AppUtils.getCountryName(voicemail.getCountry()));
      }
    }

    viewHolder.contactName.setText(voicemail.getDisplayFrom());
    // Unread rows are bold on a highlight background. Read rows set the normal style explicitly so
    // a recycled bold row doesn't keep it.
    if (!voicemail.isRead()) {
      viewHolder.contactName.setTypeface(Typeface.DEFAULT_BOLD);
      viewHolder.boxItem.setBackgroundColor(activity.getResources()
          .getColor(R.color.bg_dont_read));
    } else {
      viewHolder.contactName.setTypeface(null, Typeface.NORMAL);
      viewHolder.boxItem.setBackgroundColor(activity.getResources()
          .getColor(R.color.list_background));
    }

    viewHolder.date.setText(voicemail.getCreatedAt());
    viewHolder.segments.setText(" - " + voicemail.getDurationText());
    viewHolder.menu.setText((voicemail.getOptionName()));

    // Treats the literal text "null" like a missing URL; Ion shows profile_empty while loading and
    // on error.
    if (voicemail.getPicUrl() != null && !voicemail.getPicUrl().equals("null")) {
      try {
        ImageViewBuilder imageBuilder = Ion.with(viewHolder.agentPic);
        imageBuilder.placeholder(R.drawable.profile_empty);
        imageBuilder.error(R.drawable.profile_empty);
        ((Builders.IV.F) imageBuilder).load(voicemail.getPicUrl());
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      viewHolder.agentPic.setImageResource(R.drawable.profile_empty);
    }
    // A new listener on each bind captures the current position, so a recycled holder never acts
    // on the row it showed before.
    viewHolder.playButton.setOnClickListener(new PlayClickListener(this, position));

    viewHolder.playButton.setImageResource(voicemail.getPlayIcon());
  } else if (holder instanceof  LoadMoreViewHolder){
      LoadMoreViewHolder loadMore = (LoadMoreViewHolder)holder;
      // isLoading disables the button and shows the loading label; hideFooter hides the whole box.
      if (isLoading)
        loadMore.showLoading();
      else
        loadMore.hideLoading();

      if (hideFooter){
        loadMore.boxMore.setVisibility(View.GONE);
      }else{
        loadMore.boxMore.setVisibility(View.VISIBLE);
      }
    }
  }




  public Activity getActivity() {
    return activity;
  }

  public VoicemailFragment getFragment() {
    return fragment;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public int setSelectedPosition(int selectedPosition) {
    return this.selectedPosition = selectedPosition;
  }
}
