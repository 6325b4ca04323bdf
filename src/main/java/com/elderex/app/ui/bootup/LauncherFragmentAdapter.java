/*
 * Feeds a pager of launch slides. getItem packs the image and text resource IDs for one position
 * into an argument Bundle, and SlideFragment reads them back in onCreateView. The page count comes
 * from images alone, so texts needs at least as many entries or getItem throws
 * IndexOutOfBoundsException. The keys written in getItem must match those read in SlideFragment.
 */
package com.elderex.app.ui.bootup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;

import java.util.ArrayList;

public class LauncherFragmentAdapter extends FragmentStatePagerAdapter {

	private  ArrayList<Integer> images;
    private  ArrayList<Integer> texts;

    /**
     * This is used as an index into texts, not as a resource ID.
     */
    private  int maxTextId;

    public LauncherFragmentAdapter(FragmentManager fm, ArrayList<Integer> images, ArrayList<Integer> texts, int maxTextId) {
        super(fm);
		this.images = images;
        this.texts = texts;
        this.maxTextId = maxTextId;
	}

	@Override
	public int getCount() {
		return this.images.size();
	}

	@Override
	public Fragment getItem(int position) {
		     Bundle bundle = new Bundle();
             bundle.putInt("current_image", this.images.get(position));
             bundle.putInt("current_text", this.texts.get(position));
             // Every page receives the same value here. For example, with maxTextId 2, each slide
             // gets texts.get(2).
             bundle.putInt("max_text_id", this.texts.get(this.maxTextId));
             Fragment fragment = new SlideFragment();
             fragment.setArguments(bundle);
             return fragment;
	         }

	public static class SlideFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.bootup_launch_slide_fragment, container, false);

			ImageView background = (ImageView) view.findViewById(R.id.slide_static);
            TextView textView = (TextView) view.findViewById(R.id.launch_text);
            TextView dummyTextView = (TextView) view.findViewById(R.id.dummy_invisible_longest_text);

            // Passing the IDs as arguments lets a fragment that the framework recreates with its
            // no-argument constructor still read them.
            Bundle bundle = getArguments();
            int resId = bundle.getInt("current_image");
            int textResId = bundle.getInt("current_text");
            int longestTextId = bundle.getInt("max_text_id");

            // An unknown resource ID makes these setters throw. The fallback then shows a default
            // image and blank text, while dummyTextView keeps whatever was set before the failure.
            try{
            background.setImageResource(resId);
            textView.setText(textResId);
            dummyTextView.setText(longestTextId);
            }catch(Exception e){
                CrashUtil.log(e);
                background.setImageResource(R.drawable.icon_default_black_creative);
                textView.setText("");
            }
            

			return view;
		}

	}
}
