/* Stand-in for the chatkit library, which no registry here serves. */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/** A message shown by the messages list. */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
