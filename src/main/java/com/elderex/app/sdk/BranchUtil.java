package com.elderex.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elderex.app.ui.bootup.BootUpActivity;
import com.belrolio.localcache.LibSharedPrefString;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class BranchUtil
{
    private static final String TAG = "branchkarma";

    private BranchUtil() {}

    public static void initAutoInstance(Context context)
    {
        Branch.getAutoInstance(context);
    }

    /**
     * Starts a Branch session with the launch intent's data Uri, or null for a normal launch; any
     * exception is logged rather than stopping boot-up.
     */
    public static void initBranch(final BootUpActivity mActivity)
    {
        try
        {
            // can be null if the app is not launched from a branch link
            Uri data = null;
            Intent intent = mActivity.getIntent();
            if (intent != null)
            {
                data = intent.getData();
            }
            Log.d(TAG, "init session");
            Branch.sessionBuilder(mActivity).withCallback(initBranchListener(mActivity)).withData(
                    data).init();
        }
        catch (Exception e)
        {
            Log.d(TAG, "initialize exception");
            CrashUtil.log(e);
        }
    }

    private static Branch.BranchReferralInitListener initBranchListener(final Activity activity)
    {
        return new Branch.BranchReferralInitListener()
        {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error)
            {
                // Referral data is written once and never overwritten, so later sessions keep the
                // first attribution.
                LibSharedPrefString.StringKey keyBranchData = LibSharedPrefString.StringKey.BRANCH_RAW_DATA;
                String oldBranchData     = LibSharedPrefString.getPrefString0(keyBranchData,
                        activity);

                // On error nothing is stored, so a later successful session can still record the
                // data.
                if (error == null)
                {
                    if (oldBranchData == null)
                    {
                        // only the first received init data is stored
                        LibSharedPrefString.setString(keyBranchData, referringParams.toString(), activity);
                    }
                }
                else
                {
                    Log.d(TAG, "Error " + error.getMessage());
                }
            }
        };
    }
}
