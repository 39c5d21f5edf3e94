/*
 * Shows a bottom sheet with one tappable row for each entry in `ints` that `AppUtils.isCrmName`
 * accepts. Rows are built in `populateSources` from `onCreateView`, so the list is fixed when the
 * view is created. Each row's button gets a `ContactSourceClickListener`, which sends the
 * lowercased name to `listener` and dismisses the sheet. The listener must be set through
 * `setOnSourceSelectedListener` before a tap for the choice to be reported; otherwise a tap only
 * dismisses.
 */
package app.contacts.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.oblanix.ui.ViewIds
import app.util.AppUtils
import co.oblanix.business.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ContactSourceFragment(var ints : MutableList<String>): BottomSheetDialogFragment() {

    /**
     * Stays null until the setter is called; the click listener checks for null.
     */
    var listener: OnSourceSelectedListener? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        var view = inflater.inflate(R.layout.contacts_source, container, false)
        populateSources(view)
        return view
    }

    fun setOnSourceSelectedListener(listener: OnSourceSelectedListener) {
        this.listener = listener
    }

    public fun populateSources(view: View) : View {

        // Context is null when the fragment is not attached; then no rows are added and the view
        // is returned as it is.
        val context = context
        if(context != null) {
                val linflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                for (integration in ints) {
                    if (AppUtils.isCrmName(integration)) {
                        // Inflated without a parent; the row is attached below with `addView`.
                        val item_source = linflater.inflate(R.layout.contact_source_item, null)
                        val t = item_source.findViewById<TextView>(ViewIds.textContactSource)!!
                        // Only the first character is uppercased, so a display name "abc" becomes
                        // "Abc".
                        val clabel =
                            AppUtils.getCrmDisplayName(integration).capitalize()
                        t.text = clabel

                        var icon = item_source.findViewById<ImageView>(ViewIds.iconContactSource)!!
                        // The icon is looked up by the lowercased name, the same form that
                        // `onSourceSelected` receives.
                        icon.setImageResource(
                            AppUtils.getIntegrationIconId(
                                context,
                                integration.lowercase()
                            )
                        )

                        item_source.findViewById<Button>(ViewIds.buttonContactSource)!!
                            .setOnClickListener(
                                ContactSourceClickListener(
                                    integration, this, view
                                )
                            )

                        // The `contacts_source` layout must contain `contactSourceBox`, or `!!`
                        // throws.
                        view.findViewById<LinearLayout>(ViewIds.contactSourceBox)!!.addView(
                            item_source
                        )
                    }
                }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * `crm` is the lowercased entry from `ints`.
     */
    interface OnSourceSelectedListener{
        fun onSourceSelected(crm: String)
    }
}
