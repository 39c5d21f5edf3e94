package co.oblanix.business.app.incall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Simple ImageView subclass which limits the upscaling of images to a certain maximum scale factor.
 * Images smaller than (view_size / scale) are scaled up by that factor and centered; all other images
 * are scaled according to {@link android.widget.ImageView.ScaleType#CENTER_CROP}.
 */
public class MaxScaleImageView extends ImageView {

    public float maxScale = 4f;

    public MaxScaleImageView(Context context) {
        this(context, null);
    }

    public MaxScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxScaleImageView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs);
    }

    /**
     * Only a BitmapDrawable changes the scale type; any other drawable, or none, keeps the current
     * one. The upscale path needs both view sides strictly larger than the scaled image. Example:
     * a 400x400 view with a 50x50 bitmap at maxScale 4 gives 200x200 and a translation of
     * (400-200)/2 = 100 on each axis. If either side is equal or smaller, CENTER_CROP is used.
     */
    public final void applyScale() {

        Drawable drawable = getDrawable();

        // only apply matrix if our image is smaller than our scale
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bm = (BitmapDrawable) drawable;
            if (getWidth() > (bm.getIntrinsicWidth() * maxScale)
                    && getHeight() > (bm.getIntrinsicHeight() * maxScale)) {
                // enforce matrix scale
                setScaleType(ScaleType.MATRIX);

                // set up our translation (center will stay the same) and a "crop" matrix (with no actual crop)
                Matrix cropMatrix = new Matrix();
                Matrix scaleMatrix = new Matrix();
                cropMatrix.setTranslate(
                        ((getWidth() - (bm.getIntrinsicWidth() * maxScale)) / 2),
                        ((getHeight() - (bm.getIntrinsicHeight() * maxScale)) / 2)
                );
                scaleMatrix.setScale(maxScale, maxScale);
                Matrix resultMatrix = new Matrix();
                if (isInEditMode()) {
                    // in editor mode reverse order to allow for proper scaling preview
                    resultMatrix.setConcat(scaleMatrix, cropMatrix);
                } else {
                    // setConcat(crop, scale) applies the scale first and then the translation, so
                    // the offset stays in view pixels.
                    resultMatrix.setConcat(cropMatrix, scaleMatrix);
                }
                setImageMatrix(resultMatrix);
            } else {
                // enforce center_crop scaling
                setScaleType(ScaleType.CENTER_CROP);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout, getWidth() and getHeight() are 0, so the setters fall back to
        // CENTER_CROP. This recomputes once real sizes are known.
        if (changed) {
            applyScale();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        applyScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyScale();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyScale();
    }

    /**
     * Define the maximum scale up factor this view is allowed to apply.
     * @param maxScale the maximum scale up factor this view is allowed to apply
     */
    public void setImageMaxScale(float maxScale) {
        // Takes effect right away, including after layout.
        this.maxScale = maxScale;
        applyScale();
    }
}
