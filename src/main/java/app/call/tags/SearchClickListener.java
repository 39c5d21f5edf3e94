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

    // Same order as the Done-key path and the note's save button: the button shows its loading
    // state, then addTagFrom. ResetRunnable or a failure takes the loading state off again.
    TagsFragment.setButtonStateFrom(this.fragment, TagsFragment.getSaveTagsButtonFrom(this.fragment), true);
    TagsFragment.addTagFrom(this.fragment, tag);
  }
}
