/*
 * Implemented by each main pager page so MainPagerAdapter can ask it for its tab title.
 */
package app.agent.list;

import android.content.Context;

public interface TabPage {
    String getTitle(Context context);
}
