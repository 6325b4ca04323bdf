/*
 * Hosts one fragment page chosen by a type name passed in the launching intent, and decides on
 * navigate-up whether to bring the home screen forward first. The static start methods write the
 * enum name as the "fragment_page" extra; onCreate turns it back into a type with valueOf, builds
 * the fragment and places it in the container view. Both types build the same tutorials page and
 * differ only in up navigation.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.fragment.TutorialsMainFragment;
import com.belrolio.util.ThemeWidgetUtil;

/**
 * Empty container activity hosting a single fragment page
 */
public class ContainerRotateActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read again on navigate-up; stays null when the extra is missing or
     * unknown, because valueOf throws before the assignment.
     */
    private ContainerRotType rotType;

    public enum ContainerRotType {
        TUTORIALS_MAIN,
        TUTORIALS_MAIN_FROM_BADGEVIEW,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_page_container_activity);

        // init status bar color
        ThemeWidgetUtil.initStatusBarColor(this);

        try {

            // valueOf throws for a null or unknown name; the catch only logs, so the container
            // stays empty.
            rotType = ContainerRotType.valueOf(getIntent().getStringExtra("fragment_page"));

            // inflate new fragment and insert in layout
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment page = createFragment(rotType);
            // Replace, so the page is the only fragment left in the container.
            fragmentTransaction.replace(R.id.page_fragment_container, page);
            fragmentTransaction.commit();

        } catch (Exception e) {
            CrashUtil.log(e);
        }
    }

    private Fragment createFragment(ContainerRotType type) {

        Fragment page = null;
        switch (type) {

            case TUTORIALS_MAIN:
            case TUTORIALS_MAIN_FROM_BADGEVIEW:
                // check date
                if (SharedPrefString.differentCalendarDate(SharedPrefString.StringKey.VIEW_DATE_TUTORIALS, this))
                    SharedPrefString.setCurrentCalendar(SharedPrefString.StringKey.VIEW_DATE_TUTORIALS, this);
                // init appbar title
                ThemeWidgetUtil.initAppBarWithTitle(getString(R.string.help_view_tutorial), R.id.tabanim_toolbar, this);
                // start fragment
                page = new TutorialsMainFragment();
                break;
        }

        return page;
    }

    private static void navigateHomeReorder(ContainerRotType type, Activity startingActivity) {

        // send back to home if needed
        switch (type) {

            case TUTORIALS_MAIN:
                // Plain tutorials: up brings the home screen forward before this screen finishes.
                MainActivity.startMainReorder(startingActivity);
                break;

            case TUTORIALS_MAIN_FROM_BADGEVIEW:
                // no navigation
                break;
        }
    }

    /*** Add additional navigate-up click handling */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {

            // navigate home if needed, then finish activity
            navigateHomeReorder(rotType, this);
            // finish runs after any reorder, so this screen closes for both types.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** START ACTIVITY */
    public static void startActivity(Activity startingActivity, ContainerRotType type) {
        Intent intent = new Intent(startingActivity, ContainerRotateActivity.class);
        intent.putExtra("fragment_page", type.name());
        startingActivity.startActivity(intent);
    }

    /**
     * @param startingActivity {activity that called this activity}
     * @param type {enum type of fragment to inflate}
     */
    public static void startActivityNewTask(Activity startingActivity, ContainerRotType type) {
        Intent intent = new Intent(startingActivity, ContainerRotateActivity.class);
        intent.putExtra("fragment_page", type.name());
        // CLEAR_TASK only works together with NEW_TASK; the pair starts this screen as the sole
        // activity of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startingActivity.startActivity(intent);
    }
}
