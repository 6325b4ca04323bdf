/*
 * Starts the Branch SDK session for an activity and keeps the first link data it reports, for
 * later use by the invite popup. initBranch passes the launching intent's data URI and a callback
 * to the session builder. When there is no error and nothing is stored yet, the callback saves the
 * referring parameters as a JSON string under BRANCH_RAW_DATA in LibSharedPrefString. isInited and
 * listenerDisabled are static and shared by every activity in the process, and after
 * disableListener each later callback returns before touching either the flag or the store.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.utils_dialog.InviteDialogUtil;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class BranchUtil
{
    private static final String TAG = "branchkarma";

    /**
     * Set by the session callback even when Branch reports an error.
     */
    private static boolean isInited = false;
    private static boolean listenerDisabled = false;

    /**
     * The older launch dispatcher's answer to the invite popup.
     */
    public interface BranchCollectNowResponse extends InviteDialogUtil.IBranchCollectNowResponse {
    }

    private BranchUtil() {}

    public static boolean getIsInited()
    {
        return isInited;
    }

    /**
     * A session callback that arrives after this is ignored.
     */
    public static void disableListener()
    {
        listenerDisabled = true;
    }

    /**
     * Whether a Branch link has left a transaction to record (TransactionUtil keeps its id).
     */
    public static boolean getBranchLinkIsTransaction(Context context)
    {
        // Reads SharedPrefString's BRANCH_TRANSACTION_ID, not the raw data kept by the session
        // callback; any stored value, including an empty string, counts.
        return SharedPrefString.getString(SharedPrefString.StringKey.BRANCH_TRANSACTION_ID, context) != null;
    }

    /**
     * The invite popup with the inviter's name and the points from the stored link data (the
     * parameters BranchLinkUtil puts into an invite link).
     */
    public static void showSignUpNowToCollectPopup(BranchCollectNowResponse response, Activity activity)
    {
        JSONObject linkData;
        try
        {
            // With no stored data the string is null, which JSONObject rejects; that case and
            // malformed JSON both land in the catch and give an empty object.
            linkData = new JSONObject(LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.BRANCH_RAW_DATA, activity));
        }
        catch (Exception e)
        {
            linkData = new JSONObject();
        }
        // optString returns an empty string for a missing field, so with no link data the popup
        // text is built from an empty name and empty points.
        String name = linkData.optString("branchlink_send_referrer_code_name");
        String points = linkData.optString("branchlink_send_referrer_code_points");
        InviteDialogUtil.showSignUpNowToCollectPopup(activity.getString(R.string.invite_adjust_welcome_title),
                activity.getString(R.string.invite_branch_confirmation, name, points), points, response, activity);
    }

    public static void initAutoInstance(Context context)
    {
        Branch.getAutoInstance(context);
    }

    public static void initBranch(final Activity mActivity)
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
            // Any exception from building or starting the session is logged and dropped, and
            // isInited stays false.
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
                if (listenerDisabled)
                {
                    return;
                }
                // Set before the error check, so true means a callback arrived, not that it
                // succeeded.
                isInited = true;
                LibSharedPrefString.StringKey keyBranchData = LibSharedPrefString.StringKey.BRANCH_RAW_DATA;
                String oldBranchData     = LibSharedPrefString.getPrefString0(keyBranchData,
                        activity);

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
                    // On error nothing is stored, and any earlier data stays as it was.
                    Log.d(TAG, "Error " + error.getMessage());
                }
            }
        };
    }
}
