/*
 * Shows the number settings in a list. onCreate builds the adapter over the shared numbers list
 * and sets the action bar title. onViewCreated wires the list and its skeleton placeholder, then
 * loads the numbers. fetchNumbers calls NumberSetting.fetchSettings on the calling thread, swaps
 * the adapter's items and hides the skeleton. On any exception it hides the skeleton and shows the
 * error screen, whose button retries through RetryClickListener.
 */
package app.settings.numbers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.oblanix.ui.ViewIds
import app.auth.AuthInfo
import settings.options.SettingsFragment
import app.util.ApiClient
import androidx.recyclerview.widget.DefaultItemAnimator
import co.oblanix.business.app.R
import co.oblanix.business.app.ui.commons.ErrorScreen
import co.oblanix.business.app.ui.options.OptionActivity
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen

class NumberSettingsFragment : Fragment() {
    private lateinit var adapter: NumberSettingAdapter
    var numbers: ArrayList<NumberSetting> = ArrayList()
    lateinit var skeleton: SkeletonScreen

    private var apiClient: ApiClient? = null

    /**
     * Needs the lateinit skeleton, so it must run after setupRecyclerView. Retry calls it again
     * from the error screen.
     */
    fun fetchNumbers() {
        try {
            Log.i(TAG, "fetchNumbers start!")
            this.numbers = NumberSetting.fetchSettings(context)

            Log.i(TAG, "numbers count = ${numbers.size}")

            // Points the adapter at the new list, then notifyDataSetChanged rebinds every row,
            // since the count may have changed.
            adapter.items = this.numbers
            adapter.notifyDataSetChanged()

            // hide the loading placeholder
            this.skeleton.hide()
        } catch (e: Exception) {
            // Both failure steps undo the loading state: the placeholder goes away and the error
            // screen, with its retry button, appears.
            Log.e(TAG, e.message, e)
            this.skeleton.hide()
            this.requireView().findViewById<ErrorScreen>(ViewIds.errorScreen).visibility = View.VISIBLE
        }
    }

    private fun setupActionBar() {
        try {
            // The cast fails outside OptionActivity, and the !! fails without an action bar.
            // Either exception is logged and the title is left unchanged.
            val optionActivity = activity as OptionActivity
            optionActivity.supportActionBar!!.setTitle(R.string.action_settings_sms)
        } catch (e: Exception) {
            Log.e(SettingsFragment.LOG_TAG, "initActionBar: " + e.message, e)
        }
    }

    private fun createAdapter() {
        adapter = NumberSettingAdapter(requireContext(), numbers)
    }

    private fun setupRecyclerView() {
        this.requireView().findViewById<RecyclerView>(ViewIds.rvNumbers).adapter = adapter
        this.requireView().findViewById<RecyclerView>(ViewIds.rvNumbers).layoutManager = LinearLayoutManager(context)
        this.requireView().findViewById<RecyclerView>(ViewIds.rvNumbers).itemAnimator = DefaultItemAnimator()

        // placeholder rows shown over the list while numbers load
        val builder = Skeleton.bind(this.requireView().findViewById<RecyclerView>(ViewIds.rvNumbers))
        // Passes the real adapter so the skeleton can put it back on the list when hidden.
        builder.adapter(this.adapter)
        builder.load(R.layout.skeleton_sms_number)
        builder.color(R.color.toky_skeleton)
        builder.angle(5)
        this.skeleton = builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the auth info or the client can't be built, the error is only logged and apiClient
        // stays null.
        try {
            apiClient = ApiClient(AuthInfo.get().apiKey)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }

        // Built before any view exists, so the adapter wraps the initially empty numbers list
        // until fetchNumbers replaces it.
        createAdapter()

        setupActionBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_number_settings, container, false)
    }

    /**
     * Restores the options title when this screen's view goes away, with the same failure handling
     * as setupActionBar.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        try {
            val optionActivity = activity as OptionActivity
            optionActivity.supportActionBar!!.setTitle(R.string.action_options)
        } catch (e: Exception) {
            Log.e(SettingsFragment.LOG_TAG, "initActionBar: " + e.message, e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        // Runs after setupRecyclerView, so the skeleton is initialised. The retry wiring below
        // matters only if this load fails.
        fetchNumbers()

        // errors
        this.requireView().findViewById<ErrorScreen>(ViewIds.errorScreen).findViewById<View>(R.id.btnEmpty).setOnClickListener(RetryClickListener(this))
    }

    companion object {
        /**
         * Tag for this fragment's log lines. The action bar handlers log under
         * SettingsFragment.LOG_TAG instead.
         */
        var TAG = "NumberSettingsFragment"
    }
}
