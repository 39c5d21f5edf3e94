/*
 * Singleton Function0 whose invoke has an empty body and returns Unit.
 */
package app.morph.widget

object NoOpAction : Function0<Unit> {
  override fun invoke() {
  }
}
