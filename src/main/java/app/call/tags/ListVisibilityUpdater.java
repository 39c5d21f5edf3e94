/*
 * Does for notes what the tags version does, except that an empty list makes the notes box
 * INVISIBLE, which keeps its layout space. It then hides the notes skeleton.
 */
package app.call.tags;

import android.view.View;

public class ListVisibilityUpdater implements Runnable {
  public final TagsFragment fragment;

  public ListVisibilityUpdater(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    TagsFragment.getEmptyNotesScreen(fragment).setVisibility(TagsFragment.getNotes(fragment).isEmpty() ? View.VISIBLE : View.GONE);
    TagsFragment.getNotesBox(fragment).setVisibility(TagsFragment.getNotes(fragment).isEmpty() ? View.INVISIBLE : View.VISIBLE);
    TagsFragment.getNotesSkeleton(fragment).hide();
  }
}
