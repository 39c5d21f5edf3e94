/*
 * Binds each `NumberSetting` to a row that shows the formatted number, a description, a country
 * flag and a notification switch. For each bind, the switch gets a new
 * `NotificationSwitchListener` for that item, which sends changes to the server. That listener
 * calls back into `showToggleFeedback` on the main thread to show a toast.
 */
package app.settings.numbers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.oblanix.ui.ViewIds
import co.oblanix.business.app.R
import com.makeramen.RoundedImageView
import app.util.AppUtils
import es.dmoral.toasty.Toasty

/**
 * Adapter for the phone numbers of the user to be used in the recycler view element.
 *
 * @property context the current context
 * @property items list of numbers
 */
class NumberSettingAdapter(val context: Context,
                                    var items: ArrayList<NumberSetting>):
        RecyclerView.Adapter<NumberSettingAdapter.NumberViewHolder>() {

    /**
     * One loader is shared by all rows; flags are requested by lowercased country code.
     */
    val flagProvider = lib.flags.FlagLoader.getInstance("Flag")

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NumberViewHolder, position: Int) {

        var current_item = items[position]

        var formattedNumber = current_item.number

        // If parsing returns null, the raw number string is shown.
        val phoneNumberInfo = AppUtils.PhoneNumberInfo.parsePhoneNumber(current_item.number, current_item.countryCode)
        if (phoneNumberInfo != null)
            formattedNumber = phoneNumberInfo.formattedNumber

        // With no friendly name, both text lines show the formatted number.
        holder.desc.text = if (current_item.friendlyName.isNullOrEmpty()) formattedNumber else current_item.friendlyName
        holder.title.text = formattedNumber

        if(!current_item.countryCode.isNullOrEmpty()) {
            val code = current_item.countryCode.lowercase()
            val flagIcon = flagProvider.load(holder.itemView, code)
            // If no flag is found for the code, the default icon is shown instead.
            if(flagIcon == null) {
                holder.flagImage.setImageResource(R.drawable.ic_toky_64)
            }
            else {
                holder.flagImage.setImageBitmap(flagIcon.getBitmap())
            }
        }
        else {
            holder.flagImage.setImageResource(R.drawable.ic_toky_64)
        }

        // A recycled holder still has the previous item's listener attached. Setting `isChecked`
        // first would fire that listener and send an API request for the wrong number, so the
        // listener is removed before the switch state is restored.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = current_item.notificationEnabled

        holder.check.setOnCheckedChangeListener(
                NotificationSwitchListener(this, current_item)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberViewHolder {
        var itemView = LayoutInflater.from(context).inflate(R.layout.item_setting_number, parent, false)
        return NumberViewHolder(itemView)
    }


    /**
     * true shows a success toast; false shows an error toast.
     */
    fun showToggleFeedback(result: Boolean, did: NumberSetting) {
        if(result) {
            Toasty.success(context, context.resources.getString(R.string.notification_disabled)).show()
        }
        else {
            Toasty.error(context, context.resources.getString(R.string.something_wrong)).show()
        }
    }

    /**
     * The views are looked up once, when the holder is created, and reused on every bind.
     */
    class NumberViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val title = itemView.findViewById<TextView>(ViewIds.txt_phone_number)
        val desc = itemView.findViewById<TextView>(ViewIds.txt_friendly_name)
        val flagImage = itemView.findViewById<RoundedImageView>(ViewIds.iv_did_country_flag)
        val check = itemView.findViewById<SwitchCompat>(ViewIds.check)
    }
}
