/* Stand-in for the chatkit library, which no registry here serves. */
package com.stfalcon.chatkit.commons.models;

/** Marks a message that can carry content besides its text. */
public interface MessageContentType {

    /** A message with a picture; a null url means it has none. */
    interface Image {
        String getImageUrl();
    }
}
