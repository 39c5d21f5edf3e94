/*
 * Holds the boolean defaults for settings keys, filled once in the constructor. PreferencesWrapper
 * keeps a single static instance of this map.
 */
package app.prefs.config;

import java.util.HashMap;

public class DefaultBooleanPrefs extends HashMap<String, Boolean> {
    public DefaultBooleanPrefs() {
        // Wi-Fi lock and transport switches: TCP and UDP default on, TLS off.
        put("lock_wifi", true);
        put("lock_wifi_perfs", false);
        put("enable_tcp", true);
        put("enable_udp", true);
        put("enable_tls", false);

        // Of the network feature flags in this group, only ice_aggressive defaults to true.
        put("use_ipv6", false);
        put("enable_dns_srv", false);
        put("enable_ice", false);
        put("ice_aggressive", true);
        put("enable_turn", false);
        put("enable_stun", false);
        put("enable_stun2", false);
        put("enable_qos", false);
        put("use_compact_form", false);

        // Incoming and outgoing pairs per network: Wi-Fi, other, 3G and roaming are allowed both
        // ways, while GPRS, EDGE and the anyway pair are off.
        put("use_wifi_in", true);
        put("use_wifi_out", true);
        put("use_other_in", true);
        put("use_other_out", true);
        put("use_3g_in", true);
        put("use_3g_out", true);
        put("use_gprs_in", false);
        put("use_gprs_out", false);
        put("use_edge_in", false);
        put("use_edge_out", false);
        put("use_anyway_in", false);
        put("use_anyway_out", false);
        put("use_roaming_in", true);
        put("use_roaming_out", true);

        // force_no_update and disable_tcp_switch default on; disable_rport and
        // add_bandwidth_tias_in_sdp are off.
        put("force_no_update", true);
        put("disable_tcp_switch", true);
        put("disable_rport", false);
        put("add_bandwidth_tias_in_sdp", false);

        // Among these audio processing flags, only echo_cancellation defaults on.
        put("echo_cancellation", true);
        put("enable_vad", false);
        put("enable_ns", false);

        // In this audio group only has_io_queue defaults to true.
        put("use_soft_volume", false);
        put("use_routing_api", false);
        put("use_mode_api", false);
        put("has_io_queue", true);

        // do_focus_audio and integrate_with_native_music are the two true values here.
        put("set_audio_generate_tone", false);
        put("use_sgs_call_hack", false);
        put("use_webrtc_hack", false);
        put("do_focus_audio", true);
        put("integrate_with_native_music", true);

        // All three Bluetooth and speaker auto-connect or detect flags start off.
        put("auto_connect_bluetooth", false);
        put("auto_connect_speaker", false);
        put("auto_detect_speaker", false);

        // All three audio setup flags in this group default to true.
        put("codecs_per_bandwidth", true);
        put("restart_aud_on_routing_change", true);
        put("setup_audio_before_init", true);

        // prevent_screen_rotation and icon_in_status_bar are on; the other four display flags are
        // off.
        put("prevent_screen_rotation", true);
        put("keep_awake_incall", false);
        put("invert_proximity_sensor", false);
        put("icon_in_status_bar", true);
        put("use_partial_wake_lock", false);
        put("icon_in_status_bar_nbr", false);

        // Native call log and dialer integration default on; integrate_tel_privileged is off.
        put("integrate_with_native_calllogs", true);
        put("integrate_with_native_dialer", true);
        put("integrate_tel_privileged", false);

        // has_been_quit and has_already_setup_service both start false.
        put("has_been_quit", false);

        put("has_already_setup_service", false);
        put("log_use_direct_file", false);

        // Both dialer flags and auto_record_calls default to false.
        put("start_with_text_dialer", false);
        put("rewrite_rules_dialer", false);

        put("auto_record_calls", false);

        put("support_multiple_calls", false);
        put("use_video", false);

        // The wait tone on hold and both TLS verification flags default to false.
        put("play_waittone_on_hold", false);
        put("tls_verify_server", false);
        put("tls_verify_client", false);
    }
}
