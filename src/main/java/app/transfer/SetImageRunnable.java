/*
 * Shows the picture already stored on the agent in the row's profile picture view; a null picture
 * clears the image.
 */
package app.transfer;

import app.account.Agent;

class SetImageRunnable implements Runnable
{
    private final AgentAvatarLoader holder;
    private final Agent contact;

    public SetImageRunnable(AgentAvatarLoader holder, Agent contact)
    {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    public void run()
    {
        holder.holder.profilePicture.setImageBitmap(contact.getPicture());
    }
}
