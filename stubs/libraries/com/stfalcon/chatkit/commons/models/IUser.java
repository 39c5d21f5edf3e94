/* Stand-in for the chatkit library, which no registry here serves. */
package com.stfalcon.chatkit.commons.models;

/** The sender of a message; the messages list compares its id with the local user's id. */
public interface IUser {
    String getId();

    String getAvatar();
}
