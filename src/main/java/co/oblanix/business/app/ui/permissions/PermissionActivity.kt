/*
 * Onboarding screen with three slides: welcome, battery optimization and voice. It asks for
 * microphone and phone-state permissions, and it opens the battery-optimization exemption request
 * whenever the user leaves the battery slide. Pressing done calls
 * SecurePrefs.disablePermissionScreen and then starts TokyActivity.
 */
package co.oblanix.business.app.ui.permissions

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.fragment.app.Fragment
import app.prefs.SecurePrefs
import app.ui.intro.IntroFragment
import co.oblanix.business.app.R
import co.oblanix.business.app.TokyActivity

class PermissionActivity : AppIntroPermission() {
    /**
     * This is the same instance that is added as the second slide. onSlideChanged compares against
     * it, so it must not be recreated after addSlide.
     */
    lateinit var batteryOptimizationFragment: IntroFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        batteryOptimizationFragment = IntroFragment.newInstance(
            R.string.battery_request_title,
            R.string.battery_request_explain,
            R.drawable.ic_app_intro_battery
        )

        // Slide order matters: welcome, battery, voice. The permission request below refers to
        // slide number 3.
        addSlide(
            IntroFragment.newInstance(
                R.string.appintro_welcome_title,
                R.string.appintro_welcome_desc,
                R.drawable.ic_toky_svg
            )
        )
        addSlide(batteryOptimizationFragment)
        addSlide(
            IntroFragment.newInstance(
                R.string.appintro_voice_title,
                R.string.appintro_voice_desc,
                R.drawable.ic_app_intro_mic
            )
        )

        showSkipButton(false)
        // RECORD_AUDIO and READ_PHONE_STATE are requested through the library and tied by
        // askForPermissions to slide number 3.
        askForPermissions(
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            ), 3
        )
        showPagerIndicator(false)

        nextButton.setBackgroundColor(resources.getColor(R.color.white))
        doneButton.setBackgroundColor(resources.getColor(R.color.white))
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        SecurePrefs.disablePermissionScreen(this)
        launchTokyActivity()
    }

    override fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {
        super.onSlideChanged(oldFragment, newFragment)

        Log.i("slideChange", "oldfragment = ${oldFragment?.id} - newFragment = ${newFragment?.id}");
        // Runs each time the user moves off the battery slide, forward or back, so the system
        // request can appear more than once.
        if (oldFragment == batteryOptimizationFragment) {
            try {
                Intent().also { intent ->
                    val packageName = packageName
                    intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    // The system request needs this app's own package, given as a package: URI.
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
            } catch (e: ActivityNotFoundException) {
                // in case nothing handles the intent, send the user to the settings home screen
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
    }

    /** launch relaunch tokyActivity **/
    internal fun launchTokyActivity() {
        // With CLEAR_TOP, if TokyActivity already runs in the task, the activities above it are
        // closed and it comes back to the top.
        val intent: Intent = Intent(this, TokyActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }
}
