/*
 * A tab page that shows, adds and removes the notes and tags of one call. newInstance injects the
 * context, ApiClient, analytics navigator and current agent, and callId must be set before the
 * view is created. onCreateView builds a flexbox tag list, a vertical note list and floating add
 * buttons; each list starts behind a skeleton, and the metadata request starts when callId is set.
 * The notes and tags lists are shared with their adapters and changed in place. View changes are
 * posted to the UI thread through small Runnable classes, so the update methods can be called from
 * network callbacks.
 */
package app.call.tags;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import co.oblanix.business.app.R;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonArray;

import app.account.AgentService;
import app.agent.list.TabPage;
import app.auth.AuthInfo;
import app.call.detail.CallNote;
import app.call.detail.CallTag;
import app.notes.adapter.NoteAdapter;
import app.notes.adapter.TagAdapter;
import app.util.ApiClient;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.Collections;

public class TagsFragment extends Fragment implements TabPage,
        NoteAdapter.DeleteResultListener, TagAdapter.TagDeleteListener, View.OnClickListener {
    public static final String TAG = "G";

    /**
     * Used only for the metadata GET in fetchNotesTags.
     */
    public ApiClient repository;
    /**
     * Receives "action_add_note" and "action_add_tag" events, keyed by callId, after a successful
     * add.
     */
    public FragmentNavigator analytics;
    /**
     * Set in newInstance, then replaced in onCreateView by the attached context; used for the
     * dialog, adapters, layout managers and animations.
     */
    public Context context;
    /**
     * Created in initNotesView, so it is null before onCreateView; addNote inserts at index 0, so
     * the newest note comes first.
     */
    public ArrayList<CallNote> notes;
    /**
     * Created in initTagsView and shared with tagsAdapter; validateTag scans it for duplicates.
     */
    public ArrayList<CallTag> tags;
    public NoteAdapter notesAdapter;
    public TagAdapter tagsAdapter;
    public RecyclerView tagsRecyclerView;
    public TextInputEditText notesEditText, tagsEditText;
    public CircularProgressButton saveNoteButton, saveTagsButton;
    public RecyclerView notesRecyclerView;
    /**
     * Public and not assigned in this file; it must be set before onCreateView, because both
     * adapters receive it at construction and the initial fetch runs only when it is non-null.
     */
    public String callId;
    public LinearLayout emptyNotesScreen, emptyTagsScreen, tagsBox;
    /**
     * The current agent from AuthInfo, passed to NoteAdapter; it stays null if the lookup in
     * newInstance threw.
     */
    public AgentService sessionStore;
    public SkeletonScreen tagsSkeleton;
    public SkeletonScreen notesSkeleton;
    /**
     * Boxed flag that is only read and written through getLoading and setLoading.
     */
    public Boolean isLoading = false;
    /**
     * The four animations are loaded in initViews and exposed only through their static getters.
     */
    public Animation openAnim;
    public Animation closeAnim;
    public Animation rotateClockAnim;
    public Animation rotateAntiClockAnim;
    public FloatingActionButton optionsButton, addNoteButton, addTagButton;
    public TextView noteLabel, tagLabel;
    public View rootView;

    /**
     * Fields are assigned directly instead of through arguments. A failed agent lookup is logged
     * and leaves sessionStore null; the fragment is still returned.
     */
    public static TagsFragment newInstance(Context context, ApiClient repository,
                                           FragmentNavigator analytics) {
        TagsFragment fragment = new TagsFragment();
        fragment.context = context;
        fragment.repository = repository;
        fragment.analytics = analytics;
        try {
            fragment.sessionStore = AuthInfo.get().getAgent();
        } catch (Exception error) {
            Log.e(TAG, "TagsFragment: " + error.getMessage(), error);
        }
        return fragment;
    }

    /**
     * The static accessors below expose fields and private behaviour to other classes; some pairs
     * return the same field under two names, such as getTagsAdapter and getTagsAdapterFrom, or
     * getTagsEditText and getTagsInput.
     */
    public static ArrayList<CallNote> getNotes(TagsFragment fragment) {
        return fragment.notes;
    }

    public static ArrayList<CallTag> getTags(TagsFragment fragment) {
        return fragment.tags;
    }

    public static NoteAdapter getNotesAdapterFrom(TagsFragment fragment) {
        return fragment.notesAdapter;
    }

    public static TagAdapter getTagsAdapter(TagsFragment fragment) {
        return fragment.tagsAdapter;
    }

    public static TagAdapter getTagsAdapterFrom(TagsFragment fragment) {
        return fragment.tagsAdapter;
    }

    public static TextInputEditText getNotesEditText(TagsFragment fragment) {
        return fragment.notesEditText;
    }

    public static TextInputEditText getNotesEditTextFrom(TagsFragment fragment) {
        return fragment.notesEditText;
    }

    public static TextInputEditText getTagsEditText(TagsFragment fragment) {
        return fragment.tagsEditText;
    }

    public static TextInputEditText getTagsInput(TagsFragment fragment) {
        return fragment.tagsEditText;
    }

    public static CircularProgressButton getSaveNoteButtonFrom(TagsFragment fragment) {
        return fragment.saveNoteButton;
    }

    public static CircularProgressButton getSaveTagsButtonFrom(TagsFragment fragment) {
        return fragment.saveTagsButton;
    }

    public static LinearLayout getEmptyNotesScreen(TagsFragment fragment) {
        return fragment.emptyNotesScreen;
    }

    public static LinearLayout getEmptyTagsScreen(TagsFragment fragment) {
        return fragment.emptyTagsScreen;
    }

    /**
     * The notes list has no box of its own: its list view stands in for it.
     */
    public static RecyclerView getNotesBox(TagsFragment fragment) {
        return fragment.notesRecyclerView;
    }

    public static LinearLayout getTagsBox(TagsFragment fragment) {
        return fragment.tagsBox;
    }

    public static SkeletonScreen getNotesSkeleton(TagsFragment fragment) {
        return fragment.notesSkeleton;
    }

    public static SkeletonScreen getTagsSkeleton(TagsFragment fragment) {
        return fragment.tagsSkeleton;
    }

    /**
     * Returns the boxed value, which starts as false.
     */
    public static Boolean getLoading(TagsFragment fragment) {
        return fragment.isLoading;
    }

    public static void setLoading(TagsFragment fragment, boolean loading) {
        fragment.isLoading = loading;
    }

    public static Animation getOpenAnim(TagsFragment fragment) {
        return fragment.openAnim;
    }

    public static Animation getCloseAnim(TagsFragment fragment) {
        return fragment.closeAnim;
    }

    public static Animation getRotateClockAnim(TagsFragment fragment) {
        return fragment.rotateClockAnim;
    }

    public static Animation getRotateAntiClockAnim(TagsFragment fragment) {
        return fragment.rotateAntiClockAnim;
    }

    public static FloatingActionButton getOptionsButton(TagsFragment fragment) {
        return fragment.optionsButton;
    }

    public static FloatingActionButton getAddNoteButton(TagsFragment fragment) {
        return fragment.addNoteButton;
    }

    public static FloatingActionButton getAddTagButton(TagsFragment fragment) {
        return fragment.addTagButton;
    }

    public static TextView getNoteLabel(TagsFragment fragment) {
        return fragment.noteLabel;
    }

    public static TextView getTagLabel(TagsFragment fragment) {
        return fragment.tagLabel;
    }

    /**
     * Returns a string resource id for the error, or 0 when the input is valid.
     */
    public static int validateInputFrom(TagsFragment fragment, EditText input) {
        return fragment.validateEmpty(input);
    }

    /**
     * With isTag false this only runs the empty check, the same as validateInputFrom.
     */
    public static int validateTagInput(TagsFragment fragment, EditText input, boolean isTag) {
        return fragment.validateTag(input, isTag);
    }

    public static void showSnackbarFrom(TagsFragment fragment, int message) {
        fragment.showSnackbar(message);
    }

    public static void setButtonStateFrom(TagsFragment fragment, CircularProgressButton button, boolean loading) {
        fragment.setButtonState(button, loading);
    }

    public static void addNoteFrom(TagsFragment fragment, String note) {
        fragment.addNote(note);
    }

    public static void addTagFrom(TagsFragment fragment, String tag) {
        fragment.addTag(tag);
    }

    public static void loadNotesAndTagsFrom(TagsFragment fragment, JsonArray tags, JsonArray notes) {
        fragment.loadNotesAndTags(tags, notes);
    }

    /**
     * Clears the shared list in place without touching the adapter; views change only after
     * updateNotesView, updateTagsView or an adapter reset.
     */
    public static void clearNotes(TagsFragment fragment) {
        fragment.notes.clear();
    }

    public static void clearTags(TagsFragment fragment) {
        fragment.tags.clear();
    }

    /**
     * Used when the call has no notes or tags yet: the skeletons go and both empty screens show.
     */
    public static void showEmptyScreens(TagsFragment fragment) {
        // Hiding the skeletons needs an attached activity; the two view updates below check for it
        // again themselves.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new HideLoadingRunnable(fragment));
        }
        fragment.updateTagsView();
        fragment.updateNotesView();
    }

    /**
     * Handles the result of a note deletion: a failure shows a snackbar and leaves the views as
     * they are; a success refreshes the notes empty-state toggle.
     */
    @Override
    public void onResult2(boolean deleted) {
        Log.i(TAG, "onDelete: " + deleted);
        if (!deleted) {
            showSnackbar(R.string.something_wrong);
            return;
        }
        updateNotesView();
    }

    /**
     * The tag counterpart of onResult2: a success refreshes the tags empty-state toggle, and a
     * failure shows a snackbar.
     */
    @Override
    public void onResult(boolean deleted) {
        Log.i(TAG, "onTagDelete: " + deleted);
        if (!deleted) {
            showSnackbar(R.string.something_wrong);
            return;
        }
        updateTagsView();
    }

    /**
     * Uses the context passed in, not the fragment's own, so a title can be built before the view
     * exists.
     */
    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(
                R.string.notes_and_tags);
    }

    /**
     * Only the two add buttons are wired to this handler in initViews; the options button has its
     * own listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_note:
                showAddDialog(true);
                break;
            case R.id.btn_add_tag:
                showAddDialog(false);
                break;
        }
    }

    /**
     * Returns a resource id or 0. For tags the duplicate check is an exact, untrimmed,
     * case-sensitive match: with tags ["vip"], "vip" gives tag_already_exist, but "VIP" and " vip"
     * pass on to the empty check. Only input that is not a duplicate reaches the empty check.
     */
    public final int validateTag(EditText etText, boolean isTag) {
        int error = 0;
        if (isTag && tags.stream().anyMatch(t -> t.getTag().equals(etText.getText().toString()))) {
            error = R.string.tag_already_exist;
        } else {
            error = validateEmpty(etText);
        }
        return error;
    }

    /**
     * Whitespace-only text counts as empty: "   " trims to "" and gives text_cannot_be_empty,
     * while "a " returns 0.
     */
    public final int validateEmpty(EditText etText) {
        boolean isEmpty = etText.getText().toString().trim().isEmpty();
        Log.i(TAG, "validEditText: " + isEmpty);
        return (isEmpty) ? R.string.text_cannot_be_empty : 0;
    }

    public final void showAddDialog(boolean isNote) {
        // Despite its name, error holds the dialog title, either the notes hint or the tags hint.
        final int error = (isNote) ? R.string.notes_hint : R.string.tags_hint;

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this.context, R.style.AlertDialogCustom);
        builder.setTitle(error);

        final EditText input = new EditText(this.context);
        // Notes accept multi-line text; tags are single-line.
        if(isNote){
            input.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        builder.setView(input);
        // The standard positive button closes the dialog after its listener runs, so rejected
        // input ends with a toast and a closed dialog.
        builder.setPositiveButton(R.string.add, new DialogConfirmListener(
                TagsFragment.this, isNote, input));
        builder.setNegativeButton(R.string.cancel, new CancelDialogListener(this));
        builder.show();
    }

    /**
     * Builds the view in a fixed order: initNotesView uses tagsRecyclerView's context for its
     * divider, so initTagsView must run first. Both lists start behind skeletons, and without a
     * callId nothing here hides them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: START");
        this.rootView = inflater.inflate(R.layout.call_tags_tab, container, false);
        // From here on the fragment uses its attached context instead of the one given to
        // newInstance.
        context = getContext();

        initTagsView(this.rootView);
        initNotesView(this.rootView);
        initViews(this.rootView);

        if (callId != null) {
            fetchNotesTags();
        }

        return this.rootView;
    }

    public final void initTagsView(View view) {
        tagsRecyclerView = (RecyclerView) view.findViewById(R.id.tags_recycler_view);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        tagsRecyclerView.setLayoutManager(layoutManager);

        // A new list is made on each view creation, so earlier tags are dropped; the adapter and
        // the fragment share this one instance.
        tags = new ArrayList<>();
        tagsAdapter = new TagAdapter(context, callId, tags);
        tagsAdapter.setListener(this);
        tagsRecyclerView.setAdapter(tagsAdapter);

        emptyTagsScreen = (LinearLayout) view.findViewById(R.id.empty_tags_screen);

        tagsBox = view.findViewById(R.id.tags_box);
        ViewSkeletonScreen.Builder skeletonBuilder = Skeleton.bind(tagsBox);
        skeletonBuilder.load(R.layout.tag_skeleton_layout);
        skeletonBuilder.color(R.color.toky_skeleton);
        skeletonBuilder.angle(5);

        // The skeleton shows at once over the whole tags box; HideLoadingRunnable hides it.
        tagsSkeleton = skeletonBuilder
                .show();

        saveTagsButton = (CircularProgressButton) view.findViewById(R.id.btn_save_tags);
        tagsEditText = (TextInputEditText) view.findViewById(R.id.edit_text_tags);
        // Both the keyboard action and the save button are handled by helper listener classes that
        // receive this fragment.
        tagsEditText.setOnEditorActionListener(new EditorActionListener(this));

        saveTagsButton.setOnClickListener(new SearchClickListener(this));
    }

    public final void initNotesView(View view) {
        notesRecyclerView = (RecyclerView) view.findViewById(R.id.notes_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        notesRecyclerView.setLayoutManager(linearLayoutManager);

        // Like tags, the notes list is recreated here and shared with the adapter; the adapter
        // also receives callId and sessionStore at this point.
        notes = new ArrayList<>();
        notesAdapter = new NoteAdapter(this.context, callId, this.notes, sessionStore);
        notesAdapter.setListener(this);

        emptyNotesScreen = (LinearLayout) view.findViewById(R.id.empty_notes_screen);
        notesRecyclerView.setAdapter(notesAdapter);
        // The divider uses the tags list's context, which is why initTagsView must run before this
        // method.
        notesRecyclerView.addItemDecoration(new DividerItemDecoration(tagsRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL));

        saveNoteButton = (CircularProgressButton) view.findViewById(R.id.btn_save_note);
        notesEditText = (TextInputEditText) view.findViewById(R.id.edit_text_notes);

         RecyclerViewSkeletonScreen.Builder skeletonBuilder =
                Skeleton.bind(notesRecyclerView);
        // The skeleton is given notesAdapter, so hiding it puts the real adapter back on the list.
        skeletonBuilder
                .adapter(notesAdapter)
                .load(R.layout.note_skeleton_item)
                .color(R.color.toky_skeleton)
                .angle(5);

        notesSkeleton =
                 skeletonBuilder
                .show();

        saveNoteButton.setOnClickListener(new SubmitClickListener(this));
    }

    public final void initViews(View view) {
        optionsButton = (FloatingActionButton) view.findViewById(R.id.btn_float_options);
        addNoteButton = (FloatingActionButton) view.findViewById(R.id.btn_add_note);
        addTagButton = (FloatingActionButton) view.findViewById(R.id.btn_add_tag);
        noteLabel = view.findViewById(R.id.txt_label_note);
        tagLabel = view.findViewById(R.id.txt_label_tag);

        closeAnim = AnimationUtils.loadAnimation(context, R.anim.float_close);
        openAnim = AnimationUtils.loadAnimation(context, R.anim.float_open);
        rotateClockAnim = AnimationUtils.loadAnimation(context, R.anim.float_rotate_clock);
        rotateAntiClockAnim =
                AnimationUtils.loadAnimation(context, R.anim.float_rotate_anticlock);

        // The options button toggles the add actions through its own listener; the two add buttons
        // use this fragment's onClick, which tells them apart by view id.
        optionsButton.setOnClickListener(new ToggleActionsListener(TagsFragment.this));
        addNoteButton.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
    }

    /**
     * Safe to call from any thread: it posts EmptyStateUpdater to the UI thread and does nothing
     * while the fragment is detached.
     */
    public final void updateNotesView() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new EmptyStateUpdater(this));
        }
    }

    /**
     * Posts ListVisibilityUpdater to the UI thread, and does nothing while detached.
     */
    public final void updateTagsView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ListVisibilityUpdater(this));
        }
    }

    /**
     * Only makes the CallNote.updateCallMetadata call for callId; the local lists and views are
     * not changed here.
     */
    public final void deleteCallNotes() {
        try {
            CallNote.updateCallMetadata(getContext(), this.callId);
        } catch (Exception error) {
            FirebaseCrashlytics.getInstance().recordException(error);
            Log.e(TAG, error.getMessage(), error);
            showSnackbar(R.string.something_wrong);
        }
    }

    /**
     * Posts the progress change, so a button can be reset from a background callback; it does
     * nothing while detached.
     */
    public final void setButtonState(CircularProgressButton button, boolean loading) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ButtonStateRunnable(this, loading, button));
        }
    }

    /**
     * Returns silently when there is no view; the OK action dismisses this same snackbar, and any
     * error while building it is only logged.
     */
    public final void showSnackbar(int message) {
        try {
            View view = getView();
            if (view == null) {
                return;
            }

            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

            snackbar.setAction(R.string.ok, new DismissSnackbarClickListener(this, snackbar));
            snackbar.show();
        } catch (Exception error) {
            Log.e(TAG, error.getMessage(), error);
        }
    }

    public final void addNote(String noteText) {
        try {
            // CallNote.addNote returns the created note, which goes to index 0 so the newest is
            // listed first; ClearAndResetTask then refreshes the adapter, resets the save button
            // and empties the input.
            CallNote call = CallNote.addNote(getContext(), callId, noteText);
            this.notes.add(0, call);

            if (getActivity() != null) {
                getActivity().runOnUiThread(new ClearAndResetTask(this));
            }

            updateNotesView();

            analytics.setAction("action_add_note", callId);
        } catch (Exception error) {
            FirebaseCrashlytics.getInstance().recordException(error);
            Log.e(TAG, error.getMessage(), error);
            setButtonState(saveNoteButton, false);
            showSnackbar(R.string.something_wrong);
        }
    }

    public final void addTag(String noteText) {
        try {
            // The list returned by CallTag.addTag replaces all current tags through setTags, so
            // the new tag is not appended locally.
            setTags(CallTag.addTag(getContext(), callId, noteText));

            analytics.setAction("action_add_tag", callId);
        } catch (Exception error) {
            setButtonState(saveTagsButton, false);
            FirebaseCrashlytics.getInstance().recordException(error);
            Log.e(TAG, error.getMessage(), error);
            showSnackbar(R.string.something_wrong);
        }
    }

    /**
     * Starts the metadata GET for callId; the response goes to SearchResponseCallback, so this
     * catch covers only errors raised while starting the request.
     */
    public void fetchNotesTags() {
        try {
            String path = "/calls/metadata?call_id=" + callId;
            Log.i(TAG, "fetchNotesTags: " + path);
            repository.get(path, new SearchResponseCallback(this));
        } catch (Exception error) {
            FirebaseCrashlytics.getInstance().recordException(error);
            Log.e(TAG, error.getMessage(), error);
            showSnackbar(R.string.something_wrong);
        }
    }

    /**
     * Replaces the tag list with a copy of callTags in reverse order, then resets the adapter on
     * the UI thread and updates the empty state. An element that fails to copy is logged and
     * skipped.
     */
    public void setTags(ArrayList<CallTag> callTags) {
        tags.clear();

        for (int i = 0; i < callTags.size(); i++) {
            try {
                tagsEditText.setText("");

                CallTag callTag = callTags.get(i);
                tags.add(callTag);
            } catch (Exception error) {
                Log.e("Message", "fromJSON: " + error.getMessage(), error);
            }
        }
        // Reversing puts the last returned tag first: [a, b, c] becomes [c, b, a].
        Collections.reverse(tags);
        if(getActivity() != null) {
            getActivity().runOnUiThread(new ResetRunnable(this));
        }

        updateTagsView();
    }

    /**
     * Appends to the existing lists without clearing them, so it expects fresh lists from view
     * creation. Tags are read one string at a time, and an element that cannot be read as a string
     * is logged and skipped. Tags are then reversed, while notes keep the order given. Example:
     * ["x", {}, 5] yields x and "5", and the object element fails; after the reverse the list is
     * ["5", "x"].
     */
    public final void loadNotesAndTags(JsonArray tagsJsonArray, JsonArray notesJsonArray) {
        // Add tags

        for (int i = 0; i < tagsJsonArray.size(); i++) {
            try {
                String tagName = tagsJsonArray.get(i).getAsString();
                CallTag callTag = new CallTag(tagName);

                tags.add(callTag);
            } catch (Exception error) {
                Log.e("Message", "fromJSON: " + error.getMessage(), error);
            }
        }

        Collections.reverse(tags);
        // Notes are not reversed and are added after any notes already present.
        notes.addAll(CallNote.fromJsonList(notesJsonArray));

        // Both skeletons are hidden before the empty states are decided, so each list then shows
        // either its items or its empty screen.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new HideLoadingRunnable(this));
        }

        updateTagsView();
        updateNotesView();
    }

    /**
     * Shows either the empty-notes screen or the list; when notes exist it scrolls to the top,
     * where addNote puts the newest entry.
     */
    private static class EmptyStateUpdater implements Runnable {
        private final TagsFragment fragment;

        public EmptyStateUpdater(TagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            if (fragment.notes.size() == 0) {
                fragment.emptyNotesScreen.setVisibility(View.VISIBLE);
                fragment.notesRecyclerView.setVisibility(View.GONE);
            } else {
                fragment.emptyNotesScreen.setVisibility(View.GONE);
                fragment.notesRecyclerView.setVisibility(View.VISIBLE);
                fragment.notesRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Dismisses the snackbar it was built with when its OK action is pressed.
     */
    private static class DismissSnackbarClickListener implements View.OnClickListener {
        private final TagsFragment fragment;
        private final Snackbar snackbar;

        public DismissSnackbarClickListener(TagsFragment fragment, Snackbar snackbar) {
            this.fragment = fragment;
            this.snackbar = snackbar;
        }

        @Override
        public void onClick(View v) {
            this.snackbar.dismiss();
        }
    }

    /**
     * Handles the dialog's add button: notes get only the empty check, and tags also get the
     * duplicate check. Text that passes is added unchanged, so " hi " is stored with its spaces.
     */
    private static class DialogConfirmListener implements DialogInterface.OnClickListener {
        private final TagsFragment fragment;
        private final boolean isNote;
        private final EditText textEntry;

        public DialogConfirmListener(
                TagsFragment fragment, boolean isNote, EditText textEntry) {
            this.fragment = fragment;
            this.isNote = isNote;
            this.textEntry = textEntry;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final String value = this.textEntry.getText().toString();
            int error = fragment.validateTag(textEntry, !this.isNote);
            // Resource ids are positive and validation returns 0 for valid input, so any positive
            // value is a message id to show.
            if(error > 0) {
                Toast.makeText(fragment.getContext(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (isNote) {
                fragment.addNote(value);
            } else {
                fragment.addTag(value);
            }
        }
    }

    /**
     * Cancels the add dialog without reading or validating its input.
     */
    private static class CancelDialogListener implements DialogInterface.OnClickListener {
        private final TagsFragment fragment;

        public CancelDialogListener(TagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Hands the current shared tag list to the adapter's reset; it must run on the UI thread,
     * which is why setTags posts it.
     */
    private static class ResetRunnable implements Runnable {
        private final TagsFragment fragment;

        public ResetRunnable(TagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.tagsAdapter.reset(fragment.tags);
        }
    }

    /**
     * Hides both list skeletons; posted by loadNotesAndTags and showEmptyScreens.
     */
    private static class HideLoadingRunnable implements Runnable {
        private final TagsFragment fragment;

        public HideLoadingRunnable(TagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.tagsSkeleton.hide();
            fragment.notesSkeleton.hide();
        }
    }

    /**
     * Carries one progress change for a save button from setButtonState to the UI thread: 50 while
     * saving, 0 when idle.
     */
    private static class ButtonStateRunnable implements Runnable {
        private final TagsFragment fragment;
        private final boolean loading;
        private final CircularProgressButton button;

        public ButtonStateRunnable(
                TagsFragment fragment, boolean loading, CircularProgressButton button) {
            this.fragment = fragment;
            this.loading = loading;
            this.button = button;
        }

        @Override
        public void run() {
            if (loading) {
                this.button.setProgress(50);
            } else {
                this.button.setProgress(0);
            }
        }
    }

    /**
     * Runs after a note is added: it gives the updated list to the adapter, returns the save
     * button to idle and empties the note input.
     */
    private static class ClearAndResetTask implements Runnable {
        private final TagsFragment fragment;

        public ClearAndResetTask(TagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.notesAdapter.reset(fragment.notes);
            fragment.setButtonState(fragment.saveNoteButton, false);
            fragment.notesEditText.setText("");
        }
    }

    /**
     * The tag counterpart of EmptyStateUpdater: it shows the empty-tags screen or the list,
     * without scrolling.
     */
    private static class ListVisibilityUpdater implements Runnable {
        private final TagsFragment fragment;

        public ListVisibilityUpdater(TagsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            if (fragment.tags.size() == 0) {
                fragment.emptyTagsScreen.setVisibility(View.VISIBLE);
                fragment.tagsRecyclerView.setVisibility(View.GONE);
            } else {
                fragment.emptyTagsScreen.setVisibility(View.GONE);
                fragment.tagsRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
