/*
 * Pages a list of image URLs through a ViewPager, one fragment per URL. getCount reports the list
 * size, and getItem builds a SlideFragment that carries its URL in an arguments bundle. Each
 * fragment inflates a layout and loads the image with Universal Image Loader, showing a default
 * drawable if that throws. The click listener and display options sit in static fields so the
 * static nested fragment can read them. As a result, the most recently constructed adapter's
 * values apply to every slide whose view is created afterward, including fragments the system
 * restores.
 */
package com.elderex.app.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ScreenShotFragmentAdapter extends FragmentStatePagerAdapter
{
    /**
     * Static so that SlideFragment, which the system can recreate without the adapter, can still
     * reach it; it is shared by all adapter instances.
     */
    private static View.OnClickListener onClickListener;
    private static DisplayImageOptions displayOptions;
    /**
     * This is a raw list, and getItem casts each element to String, so it must hold only strings.
     */
    private ArrayList imageUrls;

    //==============================================

    public ScreenShotFragmentAdapter(FragmentManager fragmentManager, View.OnClickListener onClickListener, ArrayList<String> imageUrls,
                                     DisplayImageOptions displayOptions)
    {
        super(fragmentManager);
        this.imageUrls = imageUrls;
        ScreenShotFragmentAdapter.onClickListener = onClickListener;
        ScreenShotFragmentAdapter.displayOptions = displayOptions;
    }

    @Override
    public int getCount()
    {
        return imageUrls.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // position runs from 0 to getCount() - 1, and a non-String element throws
        // ClassCastException here.
        String currentImageUrl = (String) imageUrls.get(position);

        Bundle extra = new Bundle();
        // The "current_image" key must match the one onCreateView reads back.
        extra.putString("current_image", currentImageUrl);
        Fragment slideFragment = new SlideFragment();
        slideFragment.setArguments(extra);

        return slideFragment;
    }

    //==============================================

    public static class SlideFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
        {
            View view = inflater.inflate(R.layout.fragment_nonincent_slide, container, false);
            ImageView slideImage = (ImageView) view.findViewById(R.id.nonincent_slide);

            // The arguments come from getItem, so a SlideFragment created any other way has no
            // bundle here.
            String currentImageUrl = getArguments().getString("current_image");

            try
            {
                ImageLoader.getInstance().displayImage(currentImageUrl, slideImage, displayOptions);
                // With a null listener, the image simply gets no click handler.
                if (onClickListener != null)
                {
                    slideImage.setOnClickListener(onClickListener);
                }
            }
            catch (Exception ex)
            {
                CrashUtil.log(ex);
                // When loading throws, the exception is reported and the placeholder drawable is
                // shown instead.
                slideImage.setImageResource(R.drawable.img_default);
            }

            return view;
        }
    }


}
