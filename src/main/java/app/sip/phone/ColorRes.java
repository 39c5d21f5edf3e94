/*
 * Holds int constants for color resources, listed in alphabetical order of name and also in
 * ascending order of value. Each is a compile-time constant that the Java compiler copies into
 * every class that reads it, so a changed value reaches those classes only after they are
 * recompiled. The values skip numbers in places, so no field's value can be worked out from its
 * position; each must stay exactly as written.
 */
package app.sip.phone;

/**
 * Declared final so it cannot be subclassed. It has only static fields, so an instance would carry
 * no state.
 */
public final class ColorRes {
    /**
     * The abc_ group starts here. Gaps such as 2131099653 for abc_color_highlight_material
     * followed by 2131099656 for abc_hint_foreground_material_dark mean a value is not always the
     * previous one plus one.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    public static final int abc_hint_foreground_material_dark = 2131099656;
    public static final int abc_hint_foreground_material_light = 2131099657;
    public static final int abc_primary_text_disable_only_material_dark = 2131099658;
    public static final int abc_primary_text_disable_only_material_light = 2131099659;
    public static final int abc_primary_text_material_dark = 2131099660;
    public static final int abc_primary_text_material_light = 2131099661;
    public static final int abc_search_url_text = 2131099662;
    public static final int abc_search_url_text_normal = 2131099663;
    public static final int abc_search_url_text_pressed = 2131099664;
    public static final int abc_search_url_text_selected = 2131099665;
    public static final int abc_secondary_text_material_dark = 2131099666;
    public static final int abc_secondary_text_material_light = 2131099667;
    public static final int abc_tint_btn_checkable = 2131099668;
    public static final int abc_tint_default = 2131099669;
    public static final int abc_tint_edittext = 2131099670;
    public static final int abc_tint_seek_thumb = 2131099671;
    public static final int abc_tint_spinner = 2131099672;
    public static final int abc_tint_switch_track = 2131099673;
    /**
     * Dark and light variants sit in pairs whose values differ by one, dark first, as in
     * 2131099674 and 2131099675 here.
     */
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    public static final int background_floating_material_dark = 2131099678;
    public static final int background_floating_material_light = 2131099679;
    public static final int background_material_dark = 2131099680;
    public static final int background_material_light = 2131099681;
    public static final int bright_foreground_disabled_material_dark = 2131099695;
    public static final int bright_foreground_disabled_material_light = 2131099696;
    public static final int bright_foreground_inverse_material_dark = 2131099697;
    public static final int bright_foreground_inverse_material_light = 2131099698;
    public static final int bright_foreground_material_dark = 2131099699;
    public static final int bright_foreground_material_light = 2131099700;
    public static final int button_material_dark = 2131099701;
    public static final int button_material_light = 2131099702;
    /**
     * A jump from 2131099702 to 2131099792 separates this dim_foreground group from the button
     * pair above it.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099792;
    public static final int dim_foreground_disabled_material_light = 2131099793;
    public static final int dim_foreground_material_dark = 2131099794;
    public static final int dim_foreground_material_light = 2131099795;
    public static final int error_color_material_dark = 2131099797;
    public static final int error_color_material_light = 2131099798;
    public static final int foreground_material_dark = 2131099801;
    public static final int foreground_material_light = 2131099802;
    public static final int highlighted_text_material_dark = 2131099815;
    public static final int highlighted_text_material_light = 2131099816;
    /**
     * The material_ colors are single values rather than dark/light pairs, and they form an
     * unbroken run from 2131099825 through 2131099836.
     */
    public static final int material_blue_grey_800 = 2131099825;
    public static final int material_blue_grey_900 = 2131099826;
    public static final int material_blue_grey_950 = 2131099827;
    public static final int material_deep_teal_200 = 2131099828;
    public static final int material_deep_teal_500 = 2131099829;
    public static final int material_grey_100 = 2131099830;
    public static final int material_grey_300 = 2131099831;
    public static final int material_grey_50 = 2131099832;
    public static final int material_grey_600 = 2131099833;
    public static final int material_grey_800 = 2131099834;
    public static final int material_grey_850 = 2131099835;
    public static final int material_grey_900 = 2131099836;
    /**
     * The three notification_ fields are consecutive, from 2131099896 to 2131099898.
     */
    public static final int notification_action_color_filter = 2131099896;
    public static final int notification_icon_bg_color = 2131099897;
    public static final int notification_material_background_media_default_color = 2131099898;
    public static final int primary_dark_material_dark = 2131099906;
    public static final int primary_dark_material_light = 2131099907;
    public static final int primary_material_dark = 2131099908;
    public static final int primary_material_light = 2131099909;
    public static final int primary_text_default_material_dark = 2131099910;
    public static final int primary_text_default_material_light = 2131099911;
    public static final int primary_text_disabled_material_dark = 2131099912;
    public static final int primary_text_disabled_material_light = 2131099913;
    public static final int ripple_material_dark = 2131099916;
    public static final int ripple_material_light = 2131099917;
    public static final int secondary_text_default_material_dark = 2131099927;
    public static final int secondary_text_default_material_light = 2131099928;
    public static final int secondary_text_disabled_material_dark = 2131099929;
    public static final int secondary_text_disabled_material_light = 2131099930;
    /**
     * The switch_thumb fields form three consecutive dark/light pairs, from 2131099946 through
     * 2131099951.
     */
    public static final int switch_thumb_disabled_material_dark = 2131099946;
    public static final int switch_thumb_disabled_material_light = 2131099947;
    public static final int switch_thumb_material_dark = 2131099948;
    public static final int switch_thumb_material_light = 2131099949;
    public static final int switch_thumb_normal_material_dark = 2131099950;
    public static final int switch_thumb_normal_material_light = 2131099951;
    /**
     * From here the fields are single colors rather than pairs. Their values still rise, with gaps
     * such as 2131099962 followed by 2131099967.
     */
    public static final int toky_black = 2131099956;
    public static final int toky_black_alt = 2131099957;
    public static final int toky_black_selected = 2131099958;
    public static final int toky_blue = 2131099959;
    public static final int toky_blue_dark = 2131099960;
    public static final int toky_brown = 2131099961;
    public static final int toky_business = 2131099962;
    public static final int toky_darker_gray = 2131099967;
    public static final int toky_gray = 2131099968;
    public static final int toky_gray_space = 2131099969;
    public static final int toky_green = 2131099970;
    public static final int toky_green_selected = 2131099971;
    public static final int toky_profile_background = 2131099976;
    /**
     * This last pair, 2131099983 and 2131099984, holds the highest values in the class. A new
     * field that reused any value listed here could not be told apart from the existing one by
     * anything that compares ids.
     */
    public static final int tooltip_background_dark = 2131099983;
    public static final int tooltip_background_light = 2131099984;
}
