/*
 * Pages through five tutorial slides, each a SlideFragment that inflates the layout id passed in
 * its arguments under "current_xml". The layout list is fixed in the constructor, so the page
 * count is its size, and getItem creates a fresh fragment carrying the id for that position.
 * Passing the id through arguments rather than a constructor lets the framework rebuild the
 * fragment with the same layout.
 */
package com.elderex.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;

import java.util.ArrayList;

public class ViewTutorialAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Integer> layoutIds;                                          
	
	public ViewTutorialAdapter(FragmentManager manager) {              
		super(manager);
		layoutIds = createLayoutIds();
	}                   
	
	private static ArrayList<Integer> createLayoutIds(){
		ArrayList<Integer> out = new ArrayList<Integer>();
		out.add(R.layout.fragment_slide_tutorial_1);
		out.add(R.layout.fragment_slide_tutorial_2);	
		out.add(R.layout.fragment_slide_tutorial_3);	
		out.add(R.layout.fragment_slide_tutorial_4);
		out.add(R.layout.fragment_slide_tutorial_5);	
		return out;
	}   
	
	@Override                                                                      
	public int getCount() {
		return layoutIds.size();
	}      
	
	@Override
    public Fragment getItem(int position) {
		// The position must be 0 to 4; anything else makes the list get throw.
		int layoutId = layoutIds.get(position);
		Bundle b = new Bundle();
		b.putInt("current_xml",layoutId);
		SlideFragment out  = new SlideFragment();
		out.setArguments(b);
        return out;
    } 
	
	
	/**
	 * Public, static and with only the default constructor, as the framework needs to recreate it
	 * from saved state.
	 */
	public static class  SlideFragment extends Fragment{
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
			// A missing argument falls back to the default webview layout, and that case is logged
			// to the crash reporter without throwing, so the page still shows.
			int id = getArguments().getInt("current_xml", R.layout.fragment_webview_default);
			View rootView = inflater
	                .inflate(id, container, false);
			if (id==R.layout.fragment_webview_default){ //default not found?
				CrashUtil.log(new Exception("Failed to get tutorial xml?"));
			}
			
			return rootView;
		}
		
		private final int layoutRes = R.layout.fragment_webview_default;

	}
	
}
