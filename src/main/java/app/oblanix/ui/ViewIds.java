package app.oblanix.ui;

import co.oblanix.business.app.R;

/**
 * The view ids the Kotlin screens look up, under the names they use.
 */
public class ViewIds {
  // number notification settings
  public static final int rvNumbers = R.id.rvNumbers;
  public static final int errorScreen = R.id.errorScreen;
  public static final int check = R.id.check;
  public static final int txt_phone_number = R.id.txt_phone_number;
  public static final int txt_friendly_name = R.id.txt_friendly_name;
  public static final int iv_did_country_flag = R.id.iv_did_country_flag;

  // ringtone settings
  public static final int rvRingtones = R.id.rvRingtones;
  public static final int simpleExoPlayerView = R.id.simpleExoPlayerView;
  public static final int exo_rew = R.id.exo_rew;
  public static final int exo_ffwd = R.id.exo_ffwd;
  public static final int txt_ringtone_title = R.id.txt_ringtone_title;
  public static final int btn_ringtone_play = R.id.btn_ringtone_play;
  public static final int btn_ringtone_select = R.id.btn_ringtone_select;

  // intro slides
  public static final int introTitle = R.id.introTitle;
  public static final int introDescription = R.id.introDescription;
  public static final int introImage = R.id.introImage;
}
