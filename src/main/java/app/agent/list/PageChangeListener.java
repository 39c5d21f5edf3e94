/*
 * Reacts to page changes in MainFragment's pager. Each selected page's fragment class name goes to
 * the fragment's navigation helper, and selecting the contacts page asks for READ_CONTACTS. Scroll
 * events are ignored.
 */
package app.agent.list;

import android.Manifest;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import co.oblanix.business.app.TokyActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainFragment fragment;

    public PageChangeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.i("onPageSelected", "onPageSelected = " + String.valueOf(position));
        try {
            // getItem returns the page instance that already exists, so reading its class name
            // creates no new fragment.
            String className = MainFragment.getPagerAdapter(fragment).getItem(position).getClass().getSimpleName();
            Log.d("onPageSelected", "className = " + className);
            MainFragment.getHelper(fragment).setFragmentView(className);
            // Index 4 is the contacts page, and the permission is requested every time it is
            // selected. The request carries TokyActivity.reloadContactsRequestCode, and the result
            // goes to the activity. On API 23 and later the activity's own requestPermissions is
            // used; older versions go through ActivityCompat.
            if (position == 4) {
                if (fragment.getActivity() != null) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fragment.getActivity().requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                TokyActivity.reloadContactsRequestCode);
                    } else {
                        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.READ_CONTACTS
                        },
                                TokyActivity.reloadContactsRequestCode);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
