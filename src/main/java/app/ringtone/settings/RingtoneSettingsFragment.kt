/*
 * Lists the system ringtones plus a leading "Default" entry, lets the user preview one with an
 * ExoPlayer and saves the chosen one. onCreate builds the adapter over the shared ringtones list.
 * onViewCreated then wires the RecyclerView, fills the list from RingtoneManager and builds the
 * player, because these steps look up views that exist only after inflation. Adapter clicks arrive
 * in onPlayClick and onSelectClick, which change item flags through runnables run on the UI
 * thread. onDestroyView releases the player and restores the options title.
 */
package app.ringtone.settings

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.oblanix.ui.ViewIds

import co.oblanix.business.app.R
import co.oblanix.business.app.TokyActivity
import co.oblanix.business.app.ui.options.OptionActivity

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import settings.options.SettingsFragment

import sipheader.RegistrationStatus

class RingtoneSettingsFragment : Fragment(), RingtoneAdapter.OnRingtoneActionListener {

    /**
     * Internal so the two runnables can read and change item flags and trigger redraws.
     */
    internal lateinit var adapter: RingtoneAdapter
    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    private lateinit var extractorsFactory: ExtractorsFactory
    private var dataSourceFactory: DefaultDataSourceFactory? = null
    /**
     * The same list instance is handed to the adapter in initAdapter and assigned again in
     * loadRingtones.
     */
    private val ringtones = ArrayList<RingtoneItem>()
    private var handler: Handler? = null
    private var player: SimpleExoPlayer? = null

    companion object {
        var TAG = "RingtoneSettingsFragment"
    }

    private fun initAdapter() {
        context!!.let {
            adapter = RingtoneAdapter(it, ringtones)
        }
    }

    private fun initPlayer() {
        handler = Handler()
        bandwidthMeter = DefaultBandwidthMeter()
        extractorsFactory = DefaultExtractorsFactory()
        dataSourceFactory = context?.let {
            DefaultDataSourceFactory(
                it,
                Util.getUserAgent(it, "SampleApp"),
                bandwidthMeter
            )
        }!!
        // A timeout of zero stops the controls from hiding on their own, so they stay until hide()
        // is called.
        view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.setShowTimeoutMs(0)
        view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.findViewById<ImageView>(
            ViewIds.exo_rew
        )?.visibility = View.INVISIBLE
        view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.findViewById<ImageView>(
            ViewIds.exo_ffwd
        )?.visibility = View.INVISIBLE
        view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.setFastForwardIncrementMs(
            5000
        )
        // Controls start hidden and are shown by SelectRingtoneRunnable when a preview starts.
        view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.hide()
        context!!.let {
            player = SimpleExoPlayer.Builder(it).build()
        }
        view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.setPlayer(player)
        // With playWhenReady set, each prepare() in onPlayClick starts sounding as soon as the
        // media is ready.
        player?.let { it.playWhenReady = true }
        player?.addListener(PlaybackStateListener(this))
    }

    private fun initRecyclerView() {
        adapter.setOnRingtoneActionListener(this)
        view?.findViewById<RecyclerView>(ViewIds.rvRingtones).also {
            it?.setAdapter(adapter);
        }
        val layoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(ViewIds.rvRingtones).also {
            it?.setLayoutManager(layoutManager);
        }
        view?.findViewById<RecyclerView>(ViewIds.rvRingtones).also {
            it?.setItemAnimator(DefaultItemAnimator());
        }
    }

    private fun loadRingtones() {
        val ringtoneManager = RingtoneManager(context)
        val selectedRingtoneUri = RegistrationStatus.getSelectedRingtone(context)
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE)
        val hidden = ringtoneManager.cursor
        // Default counts as selected only when the stored value equals the marker that
        // onSelectClick saves for a hidden item.
        val defaultSelected = selectedRingtoneUri == ""
        // Default is always added first, so it sits at adapter position 0 with an empty Uri.
        val defaultRingtone = RingtoneItem("Default", Uri.EMPTY, defaultSelected, false, true)
        ringtones.add(defaultRingtone)
        while (hidden.moveToNext()) {
            val ringtoneTitle = hidden.getString(RingtoneManager.TITLE_COLUMN_INDEX)
            // The URI comes from the cursor position, so adapter positions run one ahead: cursor
            // row 0 becomes adapter item 1.
            val ringtone = ringtoneManager.getRingtoneUri(hidden.position)
            // Selection is matched on the URI string; if the stored value matches no row, only a
            // Default match can mark anything selected.
            val selected = selectedRingtoneUri == ringtone.toString()
            ringtones.add(RingtoneItem(ringtoneTitle, ringtone, selected))
        }
        hidden.close()

        adapter.items = ringtones
        adapter.notifyDataSetChanged()
    }

    private fun setActionBarTitle() {
        try {
            // If the host is not an OptionActivity or has no action bar, the exception is logged
            // and the title stays unchanged.
            val actionBar = (activity as OptionActivity).supportActionBar
            actionBar!!.let { it.setTitle(R.string.action_settings_ringtone) }
        } catch (e: java.lang.Exception) {
            Log.e(SettingsFragment.LOG_TAG, "initActionBar: ${e.message}", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initAdapter()
        setActionBarTitle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ringtone_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the player after release turns the later player?. calls into no-ops.
        player?.release()
        player = null

        try {
            // Puts back the options title that setActionBarTitle replaced.
            val actionBar = (activity as OptionActivity).supportActionBar
            actionBar!!.let { it.setTitle(R.string.action_options) }
        } catch (e: java.lang.Exception) {
            Log.e(SettingsFragment.LOG_TAG, "initActionBar: ${e.message}", e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()
        loadRingtones()
        initPlayer()
    }

    fun onPlaybackReady(ready: Boolean?) {

    }

    /**
     * Starts a preview when the tapped item is not playing; otherwise stops it and hides the
     * controls.
     */
    override fun onPlayClick(position: Int, ringtone: RingtoneItem) {
        Log.i(TAG, "play button pressed")
        if (!ringtone.playing) {
            // Needs dataSourceFactory, which initPlayer sets during onViewCreated.
            val id = ProgressiveMediaSource.Factory(dataSourceFactory!!).createMediaSource(ringtone.uri)
            player?.let { it.prepare(id) }
            // The runnable clears the other items' playing flags, so at most one row shows as
            // playing.
            activity?.runOnUiThread(SelectRingtoneRunnable(this, position))
        } else {
            // This is the same player attached to the control view in initPlayer.
            view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.player?.stop()
            view?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)?.hide()
            adapter.items[position].playing = false;
            adapter.notifyDataSetChanged()
        }
    }

    override fun onSelectClick(position: Int, ringtone: RingtoneItem) {
        Log.i(TAG, "select button pressed")

        // A hidden item saves the Default marker; any other item saves its URI string, which
        // loadRingtones compares on the next load.
        if (ringtone.hidden) {
            RegistrationStatus.setSelectedRingtone(context, "")
        } else {
            RegistrationStatus.setSelectedRingtone(context, ringtone.uri.toString())
        }
        // The choice is saved at once, but the snackbar tells the user it takes effect after a
        // restart.
        activity?.runOnUiThread(RestartSnackbarRunnable(this, position))
    }

    class RestartClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            v?.let { view ->
                view.context?.let { restartApp(it) }
            }
        }

        /**
         * Schedules TokyActivity to launch 100 ms from now through AlarmManager, then ends the
         * process so the app starts fresh. FLAG_CANCEL_CURRENT replaces any pending intent left
         * with the same request code.
         */
        fun restartApp(context: Context) {
            val intent = Intent(context, TokyActivity::class.java)
            val PENDING_INTENT_CODE_RESTART_APP = 404
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    PENDING_INTENT_CODE_RESTART_APP,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The indexed set is AlarmManager.set(type, time, intent). RTC uses wall-clock time
            // and does not wake a sleeping device.
            alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent
            // Exiting before the alarm fires means the relaunch starts in a new process.
            System.exit(0)

        }
    }
}
