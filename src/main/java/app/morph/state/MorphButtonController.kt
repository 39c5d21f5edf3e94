package app.morph.state

import android.graphics.Canvas
import android.os.Handler
import app.morph.widget.MorphProgressButton

/**
 * Drives the button through MorphState and triggers the view's animations for each state.
 */
class MorphButtonController internal constructor(internal val view: MorphProgressButton) {

  var state: MorphState = MorphState.BEFORE_DRAW
    private set

  // Leaves a waiting state; any other state moves to progress
  fun advanceAfterWait() {
    state = when (state) {
      MorphState.WAITING_DONE -> {
        // The state becomes DONE at once, but the done animation starts about 50 ms later through
        // this thread's looper.
        Handler().postDelayed(DelayedProgressRunner(this), 50)

        MorphState.DONE
      }
      MorphState.WAITING_TO_STOP -> MorphState.STOPPED
      else -> MorphState.PROGRESS
    }
  }

  // Resets to idle to allow a new morph
  fun revertToIdle() {
    // Clicks are re-enabled here because startMorphing and resetAndMorph turn them off.
    view.setClickable(true)
    view.restoreInitialState()
    state = MorphState.IDLE
  }

  // Starts the morphing and blocks clicks during the morph
  fun startMorphing() {
    view.setClickable(false)
    state = MorphState.MORPHING
  }

  // Sets the state to morphing and disables clicking
  fun resetAndMorph() {
    view.updateButtonState()
    view.setClickable(false)
    view.setCompoundDrawables(null, null, null, null)
    state = MorphState.MORPHING
  }

  // Triggers the view's animations for the current state
  fun resolveState() {
    // IDLE, BEFORE_DRAW, WAITING_PROGRESS and the other unlisted states start no animation.
    when (state) {
      MorphState.MORPHING -> {
        view.cancelMorphAnimation()
        view.startRevertAnimation()
      }
      MorphState.PROGRESS -> {
        view.stopProgressAnimation()
        view.startRevertAnimation()
      }
      MorphState.WAITING_DONE, MorphState.STOPPED, MorphState.DONE -> view.startRevertAnimation()
      else -> {}
    }
  }

  // Asks for the progress to begin (if possible)
  fun requestProgress() {
    // Before the first draw there is no saved initial state, so the request waits for draw() to
    // handle WAITING_PROGRESS.
    if (state == MorphState.BEFORE_DRAW) {
      state = MorphState.WAITING_PROGRESS
    } else if (state == MorphState.IDLE) {
      view.startMorphAnimation()
    }
  }

  // Returns true if we are currently in progress mode
  val isInProgress: Boolean
    get() = state == MorphState.PROGRESS || state == MorphState.MORPHING || state == MorphState.WAITING_PROGRESS

  fun draw(canvas: Canvas) {
    when (state) {
      // The first draw captures the look that revertToIdle later restores.
      MorphState.BEFORE_DRAW -> {
        state = MorphState.IDLE
        view.saveInitialState()
      }
      // A deferred request: save the initial shape first, then start the morph.
      MorphState.WAITING_PROGRESS -> {
        view.saveInitialState()
        view.startMorphAnimation()
      }
      MorphState.PROGRESS -> view.drawProgress(canvas)
      MorphState.DONE -> view.drawDoneAnimation(canvas)
      else -> {}
    }
  }

}
