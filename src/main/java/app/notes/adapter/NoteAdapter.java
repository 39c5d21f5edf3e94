/*
 * RecyclerView adapter that shows call notes, each row with its text, a formatted date, the
 * author's name and picture, and a delete button. onBindViewHolder fills each row and attaches a
 * new DeleteClickListener that carries the bound note and position. The static accessors let that
 * listener and its dialog handlers reach the adapter's context, user id, note list and
 * DeleteResultListener. reset swaps in a new list and redraws every row.
 */
package app.notes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressImageButton;

import app.account.Agent;
import app.account.AgentService;
import app.call.detail.CallNote;

import co.oblanix.business.app.R;

import com.makeramen.RoundedImageView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.ImageViewBuilder;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    public static final String TAG = "d";
    public LayoutInflater inflater;
    /**
     * Read by getItemCount and onBindViewHolder, and shrunk in place by ConfirmClickListener after
     * a successful delete.
     */
    public List<CallNote> notes;
    public Context context;
    /**
     * Its SIP username is compared with each note's agent id to decide whether the delete button
     * shows.
     */
    public AgentService session;
    public String userId;
    /**
     * Receives the delete outcome; it is null until setListener is called.
     */
    public DeleteResultListener listener;


    /**
     * Looks up the row views by id once, when the row is created, so each later bind just sets
     * values on them.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder{
        public TextView noteText;
        public TextView dateText;
        public TextView agentNameText;
        public CircularProgressImageButton deleteButton;
        public RoundedImageView agentPicture;


        public NoteViewHolder(View itemView)
        {
            super(itemView);

            noteText = (TextView) itemView.findViewById(R.id.note);
            dateText = (TextView) itemView.findViewById(R.id.date);
            agentNameText = (TextView) itemView.findViewById(R.id.agentName);
            deleteButton = (CircularProgressImageButton) itemView.findViewById(R.id.deleteButton);
            agentPicture = (RoundedImageView) itemView.findViewById(R.id.agentPic);
        }

    }

    public NoteAdapter(Context context, String userId, List<CallNote> notes, AgentService session)
    {
        inflater = LayoutInflater.from(context);
        this.notes = notes;
        this.context = context;
        this.session = session;
        this.userId = userId;


    }

    // Accessors used by the row click listeners
    public static Context getContext(NoteAdapter adapter)
    {
        return adapter.context;
    }

    public static String getUserId(NoteAdapter adapter)
    {
        return adapter.userId;
    }

    public static List<CallNote> getNotes(NoteAdapter adapter)
    {
        return adapter.notes;
    }

    public static DeleteResultListener getListener(NoteAdapter adapter)
    {
        return adapter.listener;
    }

    public void setListener(DeleteResultListener listener)
    {
        this.listener = listener;
    }

    /**
     * Shows the given list (the fragment hands in the list it refilled) from the start.
     */
    public void reset(List<CallNote> notes)
    {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, final int position) {
        final CallNote currentNote = notes.get(position);

        // A null agent means the name falls back to the not_defined string and no picture load is
        // started.
        final Agent agent = Agent.findAgent(context,currentNote.getAgentId());

        holder.noteText.setText(currentNote.getContent());

        holder.dateText.setText(currentNote.getNiceDate(context));

        // Both branches set the visibility because rows are recycled: a row that showed the button
        // for the user's own note must hide it for another agent's note.
        if(session.getSipUsername().equals(currentNote.getAgentId()))
        {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.deleteButton.setVisibility(View.GONE);
        }

        if(agent != null)
        {
            holder.agentNameText.setText(agent.getFullName());
            try
            {

                // Ion loads the agent picture into the view and shows profile_empty while loading
                // and on error. An exception while building the request is printed, and the rest
                // of the row still binds.
                ImageViewBuilder imageBuilder = Ion.with(holder.agentPicture);
                imageBuilder.placeholder(R.drawable.profile_empty);
                imageBuilder.error(R.drawable.profile_empty);
                ((Builders.IV.F) imageBuilder).load(agent.getPicUrl());

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            holder.agentNameText.setText(R.string.not_defined);
        }

        // A fresh listener is attached on every bind, so a recycled row never keeps the note and
        // position of an earlier bind.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder, currentNote, position));

    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        View view = inflater.inflate(R.layout.note_row_item, parent, false);


        NoteViewHolder holder = new NoteViewHolder(view);

        return holder;
    }


    /**
     * Gets true after a note row was removed, and false when the delete returned false or threw.
     */
    public interface DeleteResultListener
    {
        void onResult2(boolean result);
    }
}
