/*
 * Supplies the profile pager's pages from a fixed TabPage array. The page count is the array
 * length, each item is the element cast to Fragment, and each tab title comes from that page's
 * getTitle with the stored context.
 */
package app.agent.officehours;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.agent.list.TabPage;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ProfilePagerAdapter extends FragmentPagerAdapter
{
	public TabPage[] fragments;
	public Context context;
	
	public ProfilePagerAdapter(FragmentManager fm, TabPage[] fragments, Context context)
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
		// Every TabPage in the array must also be a Fragment, or this cast throws
		// ClassCastException.
		return (Fragment)fragments[position];
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return fragments[position].getTitle(context);
	}
}
