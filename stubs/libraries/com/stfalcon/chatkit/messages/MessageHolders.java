/* Stand-in for the chatkit library, which no registry here serves. */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * The holders of a messages list. A message for which a registered content type's checker says
 * yes is shown with that type's layout and holder (built through its (View) constructor); any
 * other message gets a bubble built in code, on the right when it is the local user's.
 */
public class MessageHolders {

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    /** Base of the holders of registered content types. */
    public static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        /** Fills in the views with the ids messageText and messageTime when the layout has them. */
        public void onBind(MESSAGE message) {
            TextView text = find("messageText");
            if (text != null) {
                text.setText(message.getText());
            }
            TextView time = find("messageTime");
            if (time != null && message.getCreatedAt() != null) {
                time.setText(DateFormat.getTimeFormat(itemView.getContext()).format(message.getCreatedAt()));
            }
        }

        private TextView find(String idName) {
            Context context = itemView.getContext();
            int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
            View view = id == 0 ? null : itemView.findViewById(id);
            return view instanceof TextView ? (TextView) view : null;
        }
    }

    private static class ContentType {
        byte type;
        Class<?> incomingHolder, outcomingHolder;
        int incomingLayout, outcomingLayout;
        ContentChecker checker;
    }

    private final List<ContentType> contentTypes = new ArrayList<>();

    public <TYPE extends IMessage> MessageHolders registerContentType(byte type,
            Class<? extends BaseMessageViewHolder<TYPE>> incomingHolder, int incomingLayout,
            Class<? extends BaseMessageViewHolder<TYPE>> outcomingHolder, int outcomingLayout,
            ContentChecker<TYPE> checker) {
        ContentType contentType = new ContentType();
        contentType.type = type;
        contentType.incomingHolder = incomingHolder;
        contentType.incomingLayout = incomingLayout;
        contentType.outcomingHolder = outcomingHolder;
        contentType.outcomingLayout = outcomingLayout;
        contentType.checker = checker;
        contentTypes.add(contentType);
        return this;
    }

    /** 0 and 1: plain bubble in and out; 2 + 2 * index (+ 1 when outgoing): a content type. */
    @SuppressWarnings("unchecked")
    int viewTypeOf(IMessage message, boolean outgoing) {
        for (int i = 0; i < contentTypes.size(); i++) {
            ContentType contentType = contentTypes.get(i);
            if (contentType.checker.hasContentFor(message, contentType.type)) {
                return 2 + 2 * i + (outgoing ? 1 : 0);
            }
        }
        return outgoing ? 1 : 0;
    }

    RecyclerView.ViewHolder create(ViewGroup parent, int viewType, ImageLoader imageLoader) {
        boolean outgoing = viewType % 2 == 1;
        if (viewType < 2) {
            return new BubbleViewHolder(parent.getContext(), outgoing, imageLoader);
        }
        ContentType contentType = contentTypes.get((viewType - 2) / 2);
        View view = LayoutInflater.from(parent.getContext()).inflate(
                outgoing ? contentType.outcomingLayout : contentType.incomingLayout, parent, false);
        Class<?> holder = outgoing ? contentType.outcomingHolder : contentType.incomingHolder;
        try {
            java.lang.reflect.Constructor<?> constructor = holder.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (RecyclerView.ViewHolder) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(holder.getName() + " needs a constructor taking the item View", e);
        }
    }

    @SuppressWarnings("unchecked")
    void bind(RecyclerView.ViewHolder holder, IMessage message) {
        ((BaseMessageViewHolder<IMessage>) holder).onBind(message);
    }

    /** The text, or the picture through the image loader, in a bubble on the sender's side. */
    private static class BubbleViewHolder extends BaseMessageViewHolder<IMessage> {
        private final TextView text;
        private final ImageView image;
        private final ImageLoader imageLoader;

        /**
         * The built-in bubble shows no time and no sender avatar, unlike chatkit's built-in
         * holders, which show the message time and, for incoming messages, the sender's avatar
         * through the image loader.
         */
        BubbleViewHolder(Context context, boolean outgoing, ImageLoader imageLoader) {
            super(new LinearLayout(context));
            this.imageLoader = imageLoader;
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(outgoing ? Gravity.END : Gravity.START);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxHeight(pad * 25);
            row.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            text = new TextView(context);
            text.setPadding(pad, pad, pad, pad);
            text.setBackgroundColor(outgoing ? 0xFFDCEFFF : 0xFFFFFFFF);
            row.addView(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onBind(IMessage message) {
            String url = message instanceof MessageContentType.Image
                    ? ((MessageContentType.Image) message).getImageUrl() : null;
            image.setVisibility(url == null ? View.GONE : View.VISIBLE);
            if (url != null && imageLoader != null) {
                imageLoader.loadImage(image, url, null);
            }
            String body = message.getText();
            text.setVisibility(body == null || body.isEmpty() ? View.GONE : View.VISIBLE);
            text.setText(body);
        }
    }
}
