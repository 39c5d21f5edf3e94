/*
 * Shows either the empty-tags screen or the tags box, depending on whether the fragment's tag list
 * is empty, then hides the tags skeleton.
 */
package app.call.tags;

import android.view.View;

public class EmptyStateUpdater implements Runnable {
  public final TagsFragment fragment;

  public EmptyStateUpdater(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    TagsFragment.getEmptyTagsScreen(fragment).setVisibility(TagsFragment.getTags(fragment).isEmpty() ? View.VISIBLE : View.GONE);
    TagsFragment.getTagsBox(fragment).setVisibility(TagsFragment.getTags(fragment).isEmpty() ? View.GONE : View.VISIBLE);
    TagsFragment.getTagsSkeleton(fragment).hide();
  }
}
