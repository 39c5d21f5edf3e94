/*
 * Routes the two swipe directions of the refresh layout to history loading.
 */
package app.sms.channels;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class MessagesRefreshListener implements SwipyRefreshLayout.OnRefreshListener {

    public final SmsDialogFragment fragment;

    public MessagesRefreshListener(SmsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pulling from the top fetches the next older page, using the count of messages already
        // held as the offset: with 15 loaded, the request asks for offset 15. The other direction
        // reloads from offset 0.
        if (direction == SwipyRefreshLayoutDirection.TOP){
            SmsDialogFragment.loadMessagesOf(fragment, SmsDialogFragment.getLocalUser(fragment).getId(),
                    SmsDialogFragment.getRemoteUser(fragment).getId(),
                    SmsDialogFragment.getConversation(fragment).getMessages().size()); // offset
        }else{
            SmsDialogFragment.refreshFirstPageOf(fragment);
        }
    }
}
