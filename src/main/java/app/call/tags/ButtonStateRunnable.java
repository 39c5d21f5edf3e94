package app.call.tags;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

/**
 * Holds a button and a flag. run() calls startAnimation() when enabled is true and revertAnimation() when it is false.
 */
public class ButtonStateRunnable implements Runnable
{
    public final TagsFragment editor;
    public final boolean enabled;
    public final CircularProgressButton button;

    public ButtonStateRunnable(TagsFragment editor, boolean enabled, CircularProgressButton button)
    {
        this.editor = editor;
        this.enabled = enabled;
        this.button = button;
    }

    @Override
    public void run()
    {
        if (enabled)
        {
            button.startAnimation();
        }
        else
        {
            button.revertAnimation();
        }
    }
}
