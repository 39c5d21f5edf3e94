/*
 * Toggles the menu that holds the add-tag and add-note buttons, using the fragment's loading flag
 * as the open state. When the flag is true, the labels hide, both buttons play the close animation
 * and stop taking clicks, the options button rotates clockwise, and the flag becomes false. When
 * it is false, the labels show, both buttons open and take clicks again, the options button
 * rotates anticlockwise, and the flag becomes true.
 */
package app.call.tags;

import android.view.View;

public class ToggleActionsListener implements View.OnClickListener {
  public final TagsFragment fragment;

  public ToggleActionsListener(TagsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    if (TagsFragment.getLoading(this.fragment)) {
      TagsFragment.getNoteLabel(this.fragment).setVisibility(View.INVISIBLE);
      TagsFragment.getTagLabel(this.fragment).setVisibility(View.INVISIBLE);
      TagsFragment.getAddTagButton(this.fragment).startAnimation(TagsFragment.getCloseAnim(this.fragment));
      TagsFragment.getAddNoteButton(this.fragment).startAnimation(TagsFragment.getCloseAnim(this.fragment));
      TagsFragment.getAddTagButton(this.fragment).setClickable(false);
      TagsFragment.getAddNoteButton(this.fragment).setClickable(false);
      TagsFragment.getOptionsButton(this.fragment).startAnimation(TagsFragment.getRotateClockAnim(this.fragment));

      TagsFragment.setLoading(this.fragment, false);
    } else {
      TagsFragment.getNoteLabel(this.fragment).setVisibility(View.VISIBLE);
      TagsFragment.getTagLabel(this.fragment).setVisibility(View.VISIBLE);
      TagsFragment.getAddTagButton(this.fragment).startAnimation(TagsFragment.getOpenAnim(this.fragment));
      TagsFragment.getAddNoteButton(this.fragment).startAnimation(TagsFragment.getOpenAnim(this.fragment));
      TagsFragment.getAddTagButton(this.fragment).setClickable(true);
      TagsFragment.getAddNoteButton(this.fragment).setClickable(true);
      TagsFragment.getOptionsButton(this.fragment).startAnimation(TagsFragment.getRotateAntiClockAnim(this.fragment));

      TagsFragment.setLoading(this.fragment, true);
    }
  }
}
