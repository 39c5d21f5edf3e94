/*
 * Float level defaults: the four mic and speaker levels start at 1.0 and snd_stream_level at 8.0.
 */
package app.prefs.config;

import java.util.HashMap;

public class DefaultFloatPrefs extends HashMap<String, Float> {
    public DefaultFloatPrefs() {
        put("snd_mic_level", 1.0f);
        put("snd_speaker_level", 1.0f);
        put("snd_bt_mic_level", 1.0f);
        put("snd_bt_speaker_level", 1.0f);
        put("snd_stream_level", 8.0f);
    }
}
