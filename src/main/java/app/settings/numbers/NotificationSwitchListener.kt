/*
 * Sends a number's new notification state to the server on a worker thread, because the request
 * blocks. If it throws, failure feedback is posted back to the main thread.
 */
package app.settings.numbers

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.CompoundButton

class NotificationSwitchListener(
        private val adapter: NumberSettingAdapter,
        private val setting: NumberSetting
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
        Thread {
            try {
                setting.updateNumberStatus(adapter.context, checked)
            } catch (ex: Exception) {
                Log.e("ERROR NOTIF", ex.message, ex)
                // Toasts must be shown on the main thread.
                Handler(Looper.getMainLooper()).post { adapter.showToggleFeedback(false, setting) }
            }
        }.start()
    }
}
