package app.agent.officehours;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.agent.list.TabPage;

import b.m.a.A;
import b.m.a.F;

/**
 * Pager over a fixed array of tab pages. Each TabPage must also be a Fragment, because getItem
 * casts it.
 */
public class ProfilePagerAdapter extends F
{
	public TabPage[] fragments;
	public Context context;
	
	public ProfilePagerAdapter(A fm, TabPage[] fragments, Context context)
	{
		super(fm);
		this.fragments = fragments;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return fragments.length;
	}

	@Override
	public Fragment getItem(int position)
	{
		return (Fragment)fragments[position];
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// Each tab's title comes from its page's getTitle.
		return fragments[position].getTitle(context);
	}
}
