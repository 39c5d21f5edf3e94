/*
 * Click handler that dismisses the Snackbar passed to its constructor and ignores the clicked
 * view.
 */
package app.callended.listeners

import android.view.View
import com.google.android.material.snackbar.Snackbar

class SnackbarDismissListener(private val snackbar: Snackbar) : View.OnClickListener {

    override fun onClick(v: View?) {
        snackbar.dismiss()
    }
}
