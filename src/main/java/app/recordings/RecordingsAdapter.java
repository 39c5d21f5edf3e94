/*
 * Binds the fragment's shared recordings list to list rows and tracks which row is playing. The
 * list is the same object that the fragment and FetchRunnable fill, so changes appear only after
 * notifyDataSetChanged runs. Each bind attaches RecordingClickListener to the row and
 * PlayButtonListener to the play button. Those listeners call resetStates, startRecording and
 * stopRecording, which change Recording.state, ask the fragment to play or stop, and post a redraw
 * so the icons follow the new states.
 */
package app.recordings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.oblanix.business.app.R;

import com.makeramen.RoundedImageView;

import lib.flags.FlagImage;
import lib.flags.FlagLoader;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.ImageViewBuilder;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Recording}.
 */
public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.ViewHolder> {

    /**
     * Owned by the fragment, which clears and refills it, so a position is only valid until the
     * next fetch.
     */
    public final ArrayList<Recording> recordings;
    public RecordingsFragment fragment;
    public Activity activity;
    /**
     * Looks up a flag image by lowercase country code for each bound row.
     */
    public FlagLoader flagLoader;

    public RecordingsAdapter(Activity activity, ArrayList<Recording> items, RecordingsFragment listFragment) {
        recordings = items;
        this.activity = activity;
        this.fragment = listFragment;
        flagLoader = FlagLoader.getInstance("Flag");

    }

    /**
     * Static accessors used by the listener classes in this package.
     */
    public static Activity getActivity(RecordingsAdapter adapter) {
        return adapter.activity;
    }

    public static RecordingsFragment getFragment(RecordingsAdapter adapter) {
        return adapter.fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_recording, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps its recording so its listeners can read it at click time; a recycled
        // holder gets the new item on its next bind.
        holder.recording = recordings.get(position);
        Recording item = recordings.get(position);
        holder.fromText.setText(item.getFromDisplayName());
        holder.toText.setText(item.getContactName());
        try {
            // Loads getPicUrl with the empty-profile drawable shown both while loading and on
            // error; an exception from the builder is only printed, and the rest of the row is
            // still bound.
            ImageViewBuilder imageBuilder = Ion.with(holder.agentPic);
            imageBuilder.placeholder(R.drawable.profile_empty);
            ImageViewBuilder errorBuilder = (Builders.IV.F) imageBuilder;
            errorBuilder.error(R.drawable.profile_empty);
            ((Builders.IV.F) errorBuilder).load(item.getPicUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.dateText.setText(item.getInitDt());
        // The duration text is preformatted; a non-numeric value such as "abc" shows as " - abc".
        holder.segmentsText.setText(" - " + item.getFormattedDuration());

        // Null, empty or "unknown" in any letter case hides the flag. Every branch resets the flag
        // view, because a recycled holder still shows the previous row's image.
        if (item.getCountry() != null && !item.getCountry().isEmpty() && !item.getCountry().toLowerCase().equals("unknown")) {
            FlagImage img = flagLoader.load(holder.itemView, item.getCountry().toLowerCase());
            // A country code with no flag image hides the view as well.
            if (img == null) {
                holder.countryFlag.setImageBitmap(null);
                holder.countryFlag.setVisibility(View.GONE);
            } else {
                holder.countryFlag.setImageBitmap(img.getBitmap());
                holder.countryFlag.setVisibility(View.VISIBLE);
            }
        } else {
            holder.countryFlag.setImageBitmap(null);
            holder.countryFlag.setVisibility(View.GONE);
        }


        // Set the listener on view holder
        holder.rootView.setOnClickListener(new RecordingClickListener(this, holder));

        // New listeners are set on every bind and read holder.recording when clicked; the icon
        // follows the state, showing pause for 1 or -1.
        holder.playButton.setOnClickListener(new PlayButtonListener(this, holder));
        holder.playButton.setImageResource(holder.recording.getIconResource());
    }


    @Override
    public int getItemCount() {
        return recordings.size();
    }

    /**
     * Sets every row to 0 without redrawing; callers post or trigger notifyDataSetChanged
     * afterwards.
     */
    public void resetStates() {
        for (Recording recording : recordings) {
            recording.setState(0);
        }
    }

    /**
     * stopPlayback lets a caller reset the icon without touching the player; passing null throws
     * on unboxing.
     */
    public void stopRecording(Recording recording, Boolean stopPlayback) {
        recording.setState(0);
        if (stopPlayback)
            fragment.stopPlayback();
        activity.runOnUiThread(new AdapterNotifyRunnable(this));

    }

    /**
     * The row is marked before playback so the posted redraw shows the pause icon; playRecording
     * needs the data source and player created in initPlayer.
     */
    public void startRecording(Recording recording) {
        recording.setState(1);
        fragment.playRecording(recording);
        activity.runOnUiThread(new AdapterUpdateRunnable(this));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView fromText;
        public final TextView toText;
        public final RoundedImageView agentPic;
        public final ImageView countryFlag;
        public final TextView dateText;
        public final TextView segmentsText;
        public final ImageButton playButton;

        /**
         * Null until the first bind, then replaced on every bind.
         */
        public Recording recording;


        public ViewHolder(View view) {
            super(view);
            rootView = view;
            fromText = (TextView) view.findViewById(R.id.rec_from);
            toText = (TextView) view.findViewById(R.id.rec_to);
            agentPic = (RoundedImageView) view.findViewById(R.id.rec_agent_pic);
            countryFlag = (ImageView) view.findViewById(R.id.rec_country_flag);
            dateText = (TextView) view.findViewById(R.id.rec_date);
            segmentsText = (TextView) view.findViewById(R.id.rec_segs);
            playButton = (ImageButton) view.findViewById(R.id.btn_play);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + fromText.getText() + "'";
        }
    }
}
