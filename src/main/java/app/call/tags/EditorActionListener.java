/*
 * When the keyboard's Done action fires and validateTagInput returns 0, the save button enters its
 * loading state and then addTagFrom adds the typed tag. Returning false leaves the default editor
 * handling in place.
 */
package app.call.tags;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener {
  public final TagsFragment fragment;

  public EditorActionListener(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (TagsFragment.validateTagInput(this.fragment, TagsFragment.getTagsEditText(this.fragment), true) == 0) {
        String tag = TagsFragment.getTagsEditText(this.fragment).getText().toString();
        TagsFragment.setButtonStateFrom(this.fragment, TagsFragment.getSaveTagsButtonFrom(this.fragment), true);
        TagsFragment.addTagFrom(this.fragment, tag);
      }
    }
    return false;
  }
}
