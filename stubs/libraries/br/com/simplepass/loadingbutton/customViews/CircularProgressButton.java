/* Stand-in for the loading button library, which no registry here serves. */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows its text, and while loading a progress ring instead: startAnimation() shows
 * three quarters of a ring and turns clicks off, revertAnimation() gives the text back, setProgress
 * above 0 draws that share (of 100) of the ring.
 */
public class CircularProgressButton extends AppCompatButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loading;
    private float progress;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void startAnimation() {
        loading = true;
        setEnabled(false);
        invalidate();
    }

    public void revertAnimation() {
        loading = false;
        setEnabled(true);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loading && progress <= 0) {
            super.onDraw(canvas);
            return;
        }
        paint.setColor(getCurrentTextColor());
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90,
                progress > 0 ? 3.6f * Math.min(progress, 100) : 270, false, paint);
    }
}
