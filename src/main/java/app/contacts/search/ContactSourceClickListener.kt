package app.contacts.search

import android.view.View

/**
 * Listens for clicks on a contact source item: hands the lowercased integration name
 * to the fragment's listener and dismisses the fragment.
 */
class ContactSourceClickListener(val integration: String, val fragment : ContactSourceFragment, val view: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        val listener = fragment.listener
        if(listener !=null){
            listener.onSourceSelected(integration.lowercase())
        }

        // Dismisses even when no listener is set, so a tap always closes the fragment.
        fragment.dismiss()
    }
}
