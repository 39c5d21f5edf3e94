/* Stand-in for the skeleton library, which no registry here serves. */
package com.ethanhua.skeleton;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Covers a view with a plain block of the skeleton color while it loads (there is no shimmer, so
 * the layout and angle given to the builder are not drawn); hide() restores the view's own look.
 */
public class ViewSkeletonScreen implements SkeletonScreen {

    private final View view;
    private final int color;
    private boolean shown;
    private Drawable foreground;

    private ViewSkeletonScreen(View view, int color) {
        this.view = view;
        this.color = color;
    }

    @Override
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        foreground = view.getForeground();
        int argb = color == 0 ? 0xFFE0E0E0 : ContextCompat.getColor(view.getContext(), color);
        view.setForeground(new ColorDrawable(argb));
    }

    @Override
    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        view.setForeground(foreground);
    }

    public static class Builder {
        private final View view;
        private int color;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(int layoutRes) {
            return this;
        }

        public Builder color(int colorRes) {
            this.color = colorRes;
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(view, color);
            screen.show();
            return screen;
        }
    }
}
