package com.elderex.app.util;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.elderex.app.ui.bootup.LauncherFragmentAdapter;
import com.elderex.app.widget.CustomViewPager;

import java.util.ArrayList;

public class LaunchUtil {
    private LaunchUtil() {

    }

    /**
     * Returns -1 for an empty list or when every string is empty. On equal lengths the earlier
     * index wins because the comparison is strict.
     */
    private static int findLongestTextIndex(ArrayList<Integer> titleResIds, Activity activity) {
        int longestLen = 0;
        int longestIndex = -1;
        for (int index=0; index < titleResIds.size(); ++index) {
            Integer resId = titleResIds.get(index);
            String itemStr = activity.getResources().getText(resId).toString();
            if (itemStr.length() > longestLen) {
                longestLen = itemStr.length();
                longestIndex = index;
            }
        }
        return longestIndex;
    }

    private static ArrayList<Integer> getImageResIds() {
        ArrayList<Integer> imageResIds = new ArrayList<>();
        imageResIds.add(R.drawable.launch_img1);
        imageResIds.add(R.drawable.launch_img2);
        imageResIds.add(R.drawable.launch_img3);
        imageResIds.add(R.drawable.launch_img4);
        return imageResIds;
    }

    private static ArrayList<Integer> getTitleResIds() {
        ArrayList<Integer> titleResIds = new ArrayList<>();
        titleResIds.add(R.string.launch_slide1_text);
        titleResIds.add(R.string.launch_slide2_text);
        titleResIds.add(R.string.launch_slide3_text);
        titleResIds.add(R.string.launch_slide4_text);
        return titleResIds;
    }

    private static LauncherFragmentAdapter createAdapter(AppCompatActivity activity) {
        ArrayList<Integer> titleResIds = getTitleResIds();
        ArrayList<Integer> imageResIds = getImageResIds();
        int longestTextPos = findLongestTextIndex(titleResIds, activity);
        return new LauncherFragmentAdapter(activity.getSupportFragmentManager(),
                imageResIds, titleResIds, longestTextPos);
    }

    public static void initViewPager(AppCompatActivity activity) {
        ArrayList<Integer> imageResIds = getImageResIds();
        // The dot count comes from the image list, so it must match the number of slides the
        // adapter serves.
        LinearLayout dotsContainer = SliderUtil.initDotsContainer(R.id.dots_container, imageResIds.size(),
                activity);

        int imageHeight = (int)activity.getResources().getDimension(R.dimen.launch_img_height);
        final CustomViewPager pager = (CustomViewPager)activity.findViewById(R.id.launcher_pager);
        pager.setDefaultHeight(imageHeight);
        pager.setAdapter(createAdapter(activity));
        pager.addOnPageChangeListener(SliderUtil.initPageChangeListener(dotsContainer));

        //select the first slide
        SliderUtil.selectPageDot(0, dotsContainer);
    }
}
