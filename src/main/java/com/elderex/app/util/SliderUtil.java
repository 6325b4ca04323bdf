/*
 * Page-indicator dots for a ViewPager. initDotsContainer makes sure the container holds at least
 * numPages dot views and inflates the missing ones. The page-change listener calls selectPageDot,
 * which lights the selected dot and turns all the others off. The dots must exist before a page is
 * selected.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.elderex.app.R;

//############
//############ SliderUtil
//############
public class SliderUtil {

    //#############
    //############# Main Entry Point
    //#############
    public static LinearLayout initDotsContainer(int containerId, int numPages, Activity activity) {

        //######## Get the linear layout to add dots to
        LinearLayout dotsLayout = (LinearLayout) activity.findViewById(containerId);

        //########
        //######## CHECKPOINT: Add new bullets as needed
        //########
        for (int dotIndex = 0; dotIndex < numPages; dotIndex++) {
            // getChildAt returns null past the last child, so existing dots are reused and only
            // missing ones are added; e.g. 3 children and numPages 5 adds two. Dots beyond
            // numPages stay in place.
            LinearLayout dotLayout = (LinearLayout) dotsLayout.getChildAt(dotIndex);
            if (dotLayout == null) {
                // Inflated without attaching, then added explicitly so it lands at the end of the
                // row.
                dotLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.include_dot_object, dotsLayout, false);
                dotsLayout.addView(dotLayout);
            }
        }
        return dotsLayout;
    }

    /**
     * Keeps the dot of the shown page lit.
     */
    public static ViewPager.OnPageChangeListener initPageChangeListener(final LinearLayout dotsLayout) {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPageDot(position, dotsLayout);
            }
        };
    }

    /**
     * Loops over every child rather than the page count, so leftover dots are drawn off; a
     * pageIndex outside the range leaves every dot off.
     */
    public static void selectPageDot(int pageIndex, LinearLayout dotsLayout) {
        for (int dotIndex = 0; dotIndex < dotsLayout.getChildCount(); dotIndex++) {
            LinearLayout dotLayout = (LinearLayout) dotsLayout.getChildAt(dotIndex);
            if (dotIndex == pageIndex) {
                // INVISIBLE rather than GONE keeps each dot's space, so the row does not shift as
                // pages change.
                dotLayout.findViewById(R.id.dot_on).setVisibility(View.VISIBLE);
                dotLayout.findViewById(R.id.dot_off).setVisibility(View.INVISIBLE);
            } else {
                dotLayout.findViewById(R.id.dot_on).setVisibility(View.INVISIBLE);
                dotLayout.findViewById(R.id.dot_off).setVisibility(View.VISIBLE);
            }
        }
    }
}
//############
//############ END: SliderUtil
//############
