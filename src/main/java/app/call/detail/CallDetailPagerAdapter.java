/*
 * Backs a fragment pager with an array of TabPage objects, where each page serves both as the
 * pager's Fragment and as the source of its own tab title.
 */
package app.call.detail;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.agent.list.TabPage;

import co.oblanix.business.app.R;

public class CallDetailPagerAdapter extends FragmentPagerAdapter {

    public final Context context;

    /**
     * Not final, so getCount follows the length of whatever array is assigned here.
     */
    public TabPage[] pages;
    public static final int[] titleResIds = new int[]{
            R.string.call_details, R.string.tags, R.string.notes
    };

    public CallDetailPagerAdapter(FragmentManager fragmentManager, TabPage[] pages, Context context) {
        super(fragmentManager);
        this.pages = pages;

        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem casts each page to Fragment, so any TabPage that is not a Fragment throws
        // ClassCastException here; valid positions are 0 to pages.length - 1.
        return (Fragment) pages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages[position].getTitle(context);
    }
}
