/*
 * One ringtone's title and URI with mutable display flags, all false by default.
 */
package app.ringtone.settings

import android.net.Uri

class RingtoneItem(val title: String, val uri: Uri, var selected: Boolean = false, var playing: Boolean = false, var hidden: Boolean = false)
