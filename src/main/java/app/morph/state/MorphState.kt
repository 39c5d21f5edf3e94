package app.morph.state

/**
 * MorphButtonController moves between these states, and draw() turns BEFORE_DRAW into IDLE.
 */
enum class MorphState {

  // The button has not been drawn yet
  BEFORE_DRAW,

  // The button is drawn and we can start the morph and progress animations
  IDLE,

  // The button is currently morphing
  MORPHING,

  // The button is currently morphing the other way around
  MORPHING_REVERT,

  // The button is waiting to start progress
  WAITING_PROGRESS,

  // The progress spinner is spinning
  PROGRESS,

  // Waiting before showing the done state
  WAITING_DONE,

  // Displaying the done animation
  DONE,

  // Waiting to stop
  WAITING_TO_STOP,

  // Stopped
  STOPPED
}
