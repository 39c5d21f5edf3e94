/*
 * Relays a select-button click to the adapter's listener, if set, with the row's bound position
 * and item.
 */
package app.ringtone.settings

import android.view.View

class SelectClickListener(private val adapter: RingtoneAdapter, private val position: Int, private val item: RingtoneItem) : View.OnClickListener {
  override fun onClick(p0: View?) {
    adapter.listener?.onSelectClick(position, item)
  }
}
