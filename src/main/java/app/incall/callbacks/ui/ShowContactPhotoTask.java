/*
 * Puts the bitmap already stored on the contact into the CallInfo profile picture;
 * LoadContactPhotoTask posts this only when getPhoto() is non-null.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.contact.Contact;

public class ShowContactPhotoTask implements Runnable {
    public final LoadContactPhotoTask owner;
    public final Contact contact;

    public ShowContactPhotoTask(LoadContactPhotoTask owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void run() {
        CallInfo.getProfilePicture(owner.info).setImageBitmap(contact.getPhoto());
    }
}
