/*
 * Extends the state-saving fragment pager adapter so callers can reach the live fragment at a
 * position. instantiateItem records each created or restored fragment in a sparse array, and
 * destroyItem removes it before the base class releases it. getFragment therefore returns null for
 * pages that are not currently instantiated. Because every object reports POSITION_NONE,
 * notifyDataSetChanged rebuilds all pages.
 */
package com.elderex.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

abstract public class SmartFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public SmartFragmentPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment)super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;  //so that each fragment is always reloaded
	}

	public interface IPagerReady {
		public void onReady();
	}
}
