/*
 * Runs a callback when an animation ends, then detaches from the given animator, so it fires once.
 */
package app.morph.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class OnEndRemoveListener(val callback: () -> Unit, val animator: Animator) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animator: Animator?) {
    callback()
    this.animator.removeListener(this)
  }
}
