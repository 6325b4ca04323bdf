package com.belrolio.ui.bonus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belrolio.model.ScratcherData;
import com.elderex.app.ui.other.ScratcherFragment;

/**
 * Hosts the scratch card page (ScratcherFragment) for one card of the bonus page.
 */
public class ScratcherMainActivity extends AppCompatActivity {

    /**
     * Time of the scratcher page's last successful fetch. Zero makes the page fetch again the next
     * time it opens, as any timestamp that old counts as outdated.
     */
    public static long sFetchTS = 0L;

    /**
     * The card is handed to the fragment before it is created, as ScratcherFragment requires.
     */
    public static void startScratcher(ScratcherData scratcherData, Activity activity) {
        ScratcherFragment.setScratcherData(scratcherData);
        Intent intent = new Intent(activity, ScratcherMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After a configuration change the fragment manager restores the
        // fragment itself, and adding another would stack two pages.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ScratcherFragment())
                    .commit();
        }
    }
}
