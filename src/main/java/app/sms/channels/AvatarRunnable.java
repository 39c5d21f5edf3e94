/*
 * Updates the dialog header on the UI thread. It shows the country flag bitmap, or clears it when
 * no flag was loaded, and sets the remote participant's display name.
 */
package app.sms.channels;

import lib.flags.FlagImage;

public class AvatarRunnable implements Runnable {

    public final SmsDialogFragment fragment;

    public final FlagImage avatar;

    public AvatarRunnable(SmsDialogFragment fragment, FlagImage avatar) {
        this.fragment = fragment;
        this.avatar = avatar;
    }

    @Override
    public void run() {

        // A null flag clears any previous image instead of leaving a stale one.
        if (avatar == null) {
            SmsDialogFragment.getCountryFlag(fragment).setImageBitmap(null);
        } else {
            SmsDialogFragment.getCountryFlag(fragment).setImageBitmap(avatar.getBitmap());
        }

        String displayName = SmsDialogFragment.getRemoteUser(fragment).lookupDisplayName();
        SmsDialogFragment.getUserNumberView(fragment).setText( displayName );
    }
}
