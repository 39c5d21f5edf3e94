/*
 * Runs the controller view's done animation when posted as a Runnable.
 */
package app.morph.state

class DelayedProgressRunner(val controller: MorphButtonController) : Runnable {


  override fun run() {
    controller.view.startDoneAnimation()
  }
}
