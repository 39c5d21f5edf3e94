/*
 * Stateless singleton no-argument callback whose invoke does nothing.
 */
package app.morph.widget

object EmptyAction : Function0<Unit> {
  override fun invoke() {
  }
}
