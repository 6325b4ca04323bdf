package com.belrolio.util;

import android.content.Context;

import com.belrolio.localcache.preference.LibSharedPrefUtil;

/**
 * Whether the app was opened from an invite link, so that the next start leads to sign-up.
 */
public class InviteFlowUtil {

    private static final String PREF_INVITE_FLOW = "bool_branch_link_is_invite_flow";

    private InviteFlowUtil() {}

    public static void setBranchLinkIsInviteFlow(Context context) {
        // commit() writes synchronously, so the flag is stored before this returns. It stays true
        // until disableInviteFlow.
        LibSharedPrefUtil.getSharedPrefSettings(context).edit().putBoolean(PREF_INVITE_FLOW, true).commit();
    }

    public static boolean getBranchLinkIsInviteFlow(Context context) {
        // false when the flag was never set.
        return LibSharedPrefUtil.getSharedPrefSettings(context).getBoolean(PREF_INVITE_FLOW, false);
    }

    public static void disableInviteFlow(Context context) {
        LibSharedPrefUtil.getSharedPrefSettings(context).edit().putBoolean(PREF_INVITE_FLOW, false).commit();
    }
}
