/*
 * Holds the string defaults for settings, with numeric values kept as decimal strings.
 * PreferencesWrapper.readString falls back to these when a key is unset, and getInt parses them.
 */
package app.prefs.config;

import java.util.HashMap;

public class DefaultStringPrefs extends HashMap<String, String> {
    public DefaultStringPrefs() {
        // Evaluated once, when this map is constructed, not on each read.
        put("user_agent", UserAgentProvider.getUserAgent());
        put("log_level", "1");

        put("use_srtp", "0");
        put("use_zrtp", "1");

        // All three transport ports default to the string "0".
        put("network_udp_transport_port", "0");
        put("network_tcp_transport_port", "0");
        put("network_tls_transport_port", "0");

        // Each keep-alive pair is shorter on mobile than on Wi-Fi: 80 vs 40 for the plain
        // intervals, and 180 vs 120 for TCP and TLS.
        put("keep_alive_interval_wifi", "80");
        put("keep_alive_interval_mobile", "40");

        put("tcp_keep_alive_interval_wifi", "180");
        put("tcp_keep_alive_interval_mobile", "120");

        put("tls_keep_alive_interval_wifi", "180");
        put("tls_keep_alive_interval_mobile", "120");

        put("network_rtp_port", "4000");
        put("override_nameserver", "");
        // These strings parse through getInt, for example "-1" gives -1 and "1800" gives 1800.
        put("timer_min_se", "90");
        put("timer_sess_expires", "1800");
        put("tsx_t1_timeout", "-1");
        put("tsx_t2_timeout", "-1");
        put("tsx_t4_timeout", "-1");
        put("tsx_td_timeout", "-1");

        put("snd_auto_close_time", "1");
        put("echo_cancellation_tail", "200");
        put("echo_mode", "3");
        put("snd_media_quality", "4");
        put("snd_clock_rate", "16000");
        put("snd_ptime", "20");
        put("sip_audio_mode", "0");
        put("micro_source", "1");
        put("thread_count", "0");
        put("media_thread_count", "1");
        put("headset_action", "0");
        put("audio_implementation", "0");

        put("codec_h264_profile", "66");
        put("codec_h264_level", "0");
        put("codec_h264_bitrate", "0");
        put("video_capture_size", "");

        put("stun_server", "stun.counterpath.com");

        // The TURN, TLS and certificate strings default to empty, while turn_transport and
        // tls_method default to "0".
        put("turn_server", "");
        put("turn_username", "");
        put("turn_password", "");
        put("turn_transport", "0");

        put("network_tls_server_name", "");
        put("ca_list_file", "");
        put("cert_file", "");

        put("privkey_file", "");
        put("tls_password", "");
        put("tls_method", "0");

        put("network_route_polling", "0");
        put("dscp_val", "24");
        put("dscp_rtp_val", "46");
        put("dtmf_mode", "0");
        put("dtmf_pause_time", "300");
        put("dtmf_wait_time", "2000");
        // Integer.toString keeps these mode values parseable by getInt. dtmf_press_tone_mode 2 and
        // dial_press_tone_mode 0 match the fallbacks that isDtmfToneEnabled uses when getInt
        // returns null.
        put("gsm_integration_type", Integer.toString(2));
        put("dial_press_tone_mode", Integer.toString(0));
        put("dial_press_vibrate_mode", Integer.toString(0));
        put("dtmf_press_tone_mode", Integer.toString(2));
        put("unlocker_type", Integer.toString(0));

        put("default_caller_id", "");
        put("selected_theme", "");
        put("call_ui_package", "");
        put("ringtone", "");
    }
}
