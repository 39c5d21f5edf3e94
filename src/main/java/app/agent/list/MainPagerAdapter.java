/*
 * Serves the pages array built by MainFragment to the ViewPager. The count is the array length,
 * getItem returns the existing instance rather than creating one, and titles come from each page's
 * getTitle. Each TabPage must also be a Fragment, or the cast in getItem fails.
 */
package app.agent.list;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public TabPage[] pages;
    public Context context;

    public MainPagerAdapter(FragmentManager fm, TabPage[] pages, Context ctx) {
        super(fm);
        this.pages = pages;
        context = ctx;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) pages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages[position].getTitle(context);
    }
}
