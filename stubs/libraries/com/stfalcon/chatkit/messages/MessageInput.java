/* Stand-in for the chatkit library, which no registry here serves. */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field and a send button. The button hands the typed text to the input listener and
 * clears the field when the listener returns true.
 */
public class MessageInput extends LinearLayout {

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    private final EditText input;
    private InputListener inputListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(v -> {
            if (inputListener != null && inputListener.onSubmit(input.getText().toString())) {
                input.setText("");
            }
        });
        addView(send, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
