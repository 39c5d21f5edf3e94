/*
 * Converts a view background drawable into a GradientDrawable so shape and color can be changed
 * through one type, and hooks a LifecycleObserver to the context's owner. toGradientDrawable takes
 * wrappers apart recursively until it reaches a gradient or color. Every case it cannot resolve
 * throws the same RuntimeException. observeLifecycle follows base contexts until it finds a
 * LifecycleOwner.
 */
package app.morph.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.ContextThemeWrapper
import androidx.appcompat.view.ContextThemeWrapper as AppCompatContextThemeWrapper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A GradientDrawable comes back as the same instance, so changes to it reach the view's
 * background. A ColorDrawable becomes a new GradientDrawable with the same color. For example, an
 * inset ripple whose layer 0 is a ColorDrawable resolves to a new gradient of that color.
 */
fun toGradientDrawable(drawable: Drawable): GradientDrawable {
  when (drawable) {
    is GradientDrawable -> {
      return drawable
    }
    is ColorDrawable -> {
      val colorDrawable = GradientDrawable()
      colorDrawable.setColor(drawable.color)
      return colorDrawable
    }
    is InsetDrawable -> {
      // Below API 19, or when the inset has no inner drawable, control falls through to the throw
      // below.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when {
          drawable.drawable != null -> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              @Suppress("NON_EXHAUSTIVE_WHEN")
              when {
                // On API 21 and above, a wrapped ripple is resolved through its layer 0 rather
                // than the ripple itself.
                drawable.drawable is RippleDrawable -> toGradientDrawable((drawable.drawable as RippleDrawable).getDrawable(0))
                else -> toGradientDrawable(drawable.drawable)
              }
            } else toGradientDrawable(drawable.drawable)
          }
        }
      }
      throw RuntimeException("Error reading background... Use a shape or a color in xml!")
    }
    is StateListDrawable -> {
      // Only the currently selected state is checked, so the result depends on the view's state at
      // call time.
      if (drawable.current is GradientDrawable)
        return drawable.current as GradientDrawable
      else
        throw RuntimeException("Error reading background... Use a shape or a color in xml!")
    }
    is LayerDrawable -> return toGradientDrawable(drawable.getDrawable(0))
  }
  // Reached by any drawable type not matched above, such as a bitmap.
  throw RuntimeException("Error reading background... Use a shape or a color in xml!")
}

/**
 * Walks down base contexts until it finds a LifecycleOwner. A context matching none of these cases registers
 * nothing.
 */
fun Context.observeLifecycle(observer: LifecycleObserver) {
  // LifecycleOwner is tested first because an Activity is also a ContextThemeWrapper; without this
  // order, an activity would skip itself and recurse into its base context.
  when (this) {
    is LifecycleOwner -> lifecycle.addObserver(observer)
    is ContextThemeWrapper -> baseContext.observeLifecycle(observer)
    is AppCompatContextThemeWrapper -> baseContext.observeLifecycle(observer)
  }
}
