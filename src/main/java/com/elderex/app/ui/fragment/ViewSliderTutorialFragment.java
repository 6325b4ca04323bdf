package com.elderex.app.ui.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elderex.app.R;
import com.elderex.app.ui.adapter.ViewTutorialAdapter;
import com.elderex.app.util.SliderUtil;

/**
 * This is a simple fragment that contains a Viewpager with page indicator dots
 * that follow the selected page.
 */
public class ViewSliderTutorialFragment extends Fragment{

    /**
     * Fragment showing a swipeable tutorial with dots marking the current page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_tutorial, container, false);
        LinearLayout dotsContainer = (LinearLayout) rootView.findViewById(R.id.dots_container);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.tabanim_viewpager);
        // create the adapter and hook it up to the viewpager
        viewPager.setAdapter(new ViewTutorialAdapter(getChildFragmentManager()));
        // set on page change listener
        viewPager.addOnPageChangeListener(SliderUtil.initPageChangeListener(dotsContainer));
        // initialize the dots
        SliderUtil.selectPageDot(0, dotsContainer);
        return rootView;
    }

}
