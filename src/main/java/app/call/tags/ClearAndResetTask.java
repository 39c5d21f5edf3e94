/*
 * Clears the note text and resets the tags adapter, then re-runs validateTagInput on the tags
 * input with false as its last argument.
 */
package app.call.tags;

public class ClearAndResetTask implements Runnable {
  public final TagsFragment fragment;

  public ClearAndResetTask(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    TagsFragment.getNotesEditText(this.fragment).setText("");
    TagsFragment.getTagsAdapter(this.fragment).reset();
    TagsFragment.validateTagInput(this.fragment, TagsFragment.getTagsInput(this.fragment), false);
  }
}
