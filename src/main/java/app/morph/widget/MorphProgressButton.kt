package app.morph.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that shrinks into a circle with a spinning arc while work runs and can end on a tick.
 * MorphButtonController decides which step runs; this view only draws and animates the steps.
 */
open class MorphProgressButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

  private var initialWidth = 0
  private var initialText: CharSequence? = null
  private var initialDrawables: Array<Drawable?> = arrayOfNulls(4)

  private var morphAnimator: ValueAnimator? = null
  private var progressAnimator: ValueAnimator? = null
  private var doneAnimator: ValueAnimator? = null

  // Degrees the spinning arc starts at, and how much of the tick is drawn (0 to 1).
  private var progressAngle = 0f
  private var doneFraction = 0f

  private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
    strokeWidth = 3 * resources.displayMetrics.density
  }

  // Keeps the width, text and icons of the first draw, which restoreInitialState brings back.
  fun saveInitialState() {
    initialWidth = width
    initialText = text
    initialDrawables = compoundDrawables.copyOf()
  }

  fun restoreInitialState() {
    cancelMorphAnimation()
    stopProgressAnimation()
    doneAnimator?.cancel()
    doneFraction = 0f
    layoutParams?.let { params ->
      params.width = initialWidth
      layoutParams = params
    }
    text = initialText
    setCompoundDrawables(initialDrawables[0], initialDrawables[1], initialDrawables[2], initialDrawables[3])
  }

  // Drops the label so nothing is drawn over the shrinking shape.
  fun updateButtonState() {
    text = null
  }

  // Shrinks the button to a circle as wide as it is high, then starts the spinner.
  fun startMorphAnimation() {
    updateButtonState()
    animateWidth(width, height) { startProgressAnimation() }
  }

  // Grows the button back to its first width and label.
  fun startRevertAnimation() {
    animateWidth(width, initialWidth) { restoreInitialState() }
  }

  fun cancelMorphAnimation() {
    morphAnimator?.cancel()
    morphAnimator = null
  }

  fun stopProgressAnimation() {
    progressAnimator?.cancel()
    progressAnimator = null
  }

  // Draws the tick over 300 ms, replacing the spinner.
  fun startDoneAnimation() {
    stopProgressAnimation()
    doneAnimator?.cancel()
    doneAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
      duration = 300
      addUpdateListener {
        doneFraction = it.animatedValue as Float
        invalidate()
      }
      start()
    }
  }

  fun drawProgress(canvas: Canvas) {
    strokePaint.color = currentTextColor
    val inset = strokePaint.strokeWidth * 3
    val size = Math.min(width, height) - 2 * inset
    val left = (width - size) / 2
    val top = (height - size) / 2
    canvas.drawArc(RectF(left, top, left + size, top + size), progressAngle, 270f, false, strokePaint)
  }

  fun drawDoneAnimation(canvas: Canvas) {
    strokePaint.color = currentTextColor
    val cx = width / 2f
    val cy = height / 2f
    val unit = Math.min(width, height) / 6f
    // The short stroke takes the first third of the animation, the long one the rest.
    val first = Math.min(doneFraction * 3, 1f)
    canvas.drawLine(cx - 2 * unit, cy, cx - 2 * unit + unit * first, cy + unit * first, strokePaint)
    if (doneFraction > 1f / 3) {
      val second = (doneFraction - 1f / 3) * 3 / 2
      canvas.drawLine(cx - unit, cy + unit, cx - unit + 3 * unit * second, cy + unit - 3 * unit * second, strokePaint)
    }
  }

  private fun startProgressAnimation() {
    stopProgressAnimation()
    progressAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
      duration = 1000
      repeatCount = ValueAnimator.INFINITE
      addUpdateListener {
        progressAngle = it.animatedValue as Float
        invalidate()
      }
      start()
    }
  }

  private fun animateWidth(from: Int, to: Int, onEnd: () -> Unit) {
    cancelMorphAnimation()
    val animator = ValueAnimator.ofInt(from, to).setDuration(300)
    animator.addUpdateListener {
      layoutParams?.let { params ->
        params.width = it.animatedValue as Int
        layoutParams = params
      }
    }
    animator.addListener(OnEndRemoveListener(onEnd, animator))
    morphAnimator = animator
    animator.start()
  }
}
