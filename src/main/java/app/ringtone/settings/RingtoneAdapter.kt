/*
 * Shows a list of ringtones, one row each with a title, a play/pause icon and a select button, and
 * turns clicks on those buttons into calls on a single registered listener. Each bind reads the
 * row's RingtoneItem flags to pick the icon, button text, colour, enabled state and play
 * visibility. It then attaches new PlayClickListener and SelectClickListener objects that capture
 * that position and item. The listener is read only when a click happens, so one registered after
 * binding still receives clicks.
 */
package app.ringtone.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.oblanix.ui.ViewIds
import co.oblanix.business.app.R

class RingtoneAdapter(private val context: Context, var items: ArrayList<RingtoneItem>) : RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder>() {
    /**
     * Holds at most one listener. The setter is private, so it changes only through
     * setOnRingtoneActionListener, while the click classes read it through the public getter.
     */
    var listener: OnRingtoneActionListener? = null
        private set

    interface OnRingtoneActionListener {
        fun onPlayClick(position: Int, item: RingtoneItem)
        fun onSelectClick(position: Int, item: RingtoneItem)
    }

    fun setOnRingtoneActionListener(listener: OnRingtoneActionListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RingtoneViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ringtone, parent, false)
        return RingtoneViewHolder(view)
    }

    /**
     * Example: an item with playing = true and selected = true gets the pause icon and a disabled
     * button labelled with the selected string. Flag changes on an item appear only when this row
     * is bound again.
     */
    override fun onBindViewHolder(holder: RingtoneViewHolder, position: Int) {
        val item = this.items[position]
        holder.titleView.text = item.title

        // play button
        holder.playButton.setImageResource(if (item.playing) R.drawable.ic_action_pause else R.drawable.ic_action_play)

        // select button
        holder.selectButton.isEnabled = !item.selected
        if (item.selected) {
            holder.selectButton.text = context.resources.getString(R.string.selected)
            holder.selectButton.setTextColor(context.resources.getColor(R.color.toky_space))
        } else {
            holder.selectButton.text = context.resources.getString(R.string.select)
            holder.selectButton.setTextColor(context.resources.getColor(R.color.primaryColor))
        }

        // play hidden
        holder.playButton.visibility = if (item.hidden) View.INVISIBLE else View.VISIBLE

        // play button click
        holder.playButton.setOnClickListener(PlayClickListener(this, position, item))

        // select button click
        holder.selectButton.setOnClickListener(SelectClickListener(this, position, item))
    }

    /**
     * Looks up the three child views once per inflated row, so every later bind reuses them
     * instead of searching again.
     */
    class RingtoneViewHolder : RecyclerView.ViewHolder {
        val titleView: TextView
        val playButton: ImageView
        val selectButton: Button

        constructor(view: View) : super(view) {
            titleView = itemView.findViewById(ViewIds.txt_ringtone_title)
            playButton = itemView.findViewById(ViewIds.btn_ringtone_play)
            selectButton = itemView.findViewById(ViewIds.btn_ringtone_select)
        }
    }
}
