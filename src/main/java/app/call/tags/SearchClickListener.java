package app.call.tags;

import android.view.View;

public class SearchClickListener implements View.OnClickListener {
  public final TagsFragment fragment;

  public SearchClickListener(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    int code = TagsFragment.validateTagInput(this.fragment, TagsFragment.getTagsEditText(this.fragment), true);
    // A non-zero code is passed to showSnackbarFrom as the message, the same way callers pass
    // R.string ids.
    if (code != 0) {
      TagsFragment.showSnackbarFrom(this.fragment, code);
      return;
    }
    String tag = TagsFragment.getTagsEditText(this.fragment).getText().toString();

    // Same order as the Done-key path: fetchNotesTags, then addTagFrom.
    TagsFragment.getRepository(this.fragment).fetchNotesTags();
    TagsFragment.addTagFrom(this.fragment, tag);
  }
}
