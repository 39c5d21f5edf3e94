/*
 * Gathers view ids from R.id into public constants under their own names, so other code has one
 * class to look them up in. Each field only copies its R.id value, so removing or renaming an id
 * in the resources stops this class from compiling until the matching line changes too.
 */
package app.oblanix.ui;

import co.oblanix.business.app.R;

/**
 * The view ids the Kotlin screens look up, under the same names as in R.id.
 */
public class ViewIds {
    /**
     * The names keep R.id's exact spelling, mixed snake_case and camelCase, because each constant
     * must have the same name as its resource.
     */
    public static final int btn_ringtone_play = R.id.btn_ringtone_play;
    public static final int btn_ringtone_select = R.id.btn_ringtone_select;
    public static final int btnAddNote = R.id.btnAddNote;
    public static final int btnAddTag = R.id.btnAddTag;
    public static final int btnDetail = R.id.btnDetail;
    public static final int btnHide = R.id.btnHide;
    public static final int btnReportCall = R.id.btnReportCall;
    public static final int buttonContactSource = R.id.buttonContactSource;
    public static final int callerInfo = R.id.callerInfo;
    public static final int callTimer = R.id.callTimer;
    public static final int check = R.id.check;
    public static final int contactSourceBox = R.id.contactSourceBox;
    public static final int errorScreen = R.id.errorScreen;
    public static final int exo_ffwd = R.id.exo_ffwd;
    public static final int exo_rew = R.id.exo_rew;
    public static final int iconContactSource = R.id.iconContactSource;
    public static final int introDescription = R.id.introDescription;
    public static final int introImage = R.id.introImage;
    public static final int introTitle = R.id.introTitle;
    public static final int iv_did_country_flag = R.id.iv_did_country_flag;
    public static final int rvNumbers = R.id.rvNumbers;
    public static final int rvRingtones = R.id.rvRingtones;
    public static final int simpleExoPlayerView = R.id.simpleExoPlayerView;
    public static final int textContactSource = R.id.textContactSource;
    public static final int txt_friendly_name = R.id.txt_friendly_name;
    public static final int txt_phone_number = R.id.txt_phone_number;
    public static final int txt_ringtone_title = R.id.txt_ringtone_title;
}
