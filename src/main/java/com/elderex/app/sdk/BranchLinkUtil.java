/*
 * Generates three Branch short links for the registered user, one each for the "invite",
 * "featured_offers" and "reg_offers" campaigns, and caches them in static fields. Generation is
 * asynchronous: each link keeps DEFAULT_LINK until its Branch callback reports success, and a
 * failed request leaves the previous value as it was. Every link is built by buildLinkData from
 * the user's name and invitee points, and only the invite link can also notify a caller when it
 * arrives.
 */
package com.elderex.app.sdk;

import android.app.Activity;

import com.elderex.app.model.UserData;
import com.elderex.app.util.MyUtil;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

public class BranchLinkUtil {

    private static class LinkData {
        public final BranchUniversalObject universalObject;
        public final LinkProperties linkProperties;

        public LinkData(BranchUniversalObject universalObject, LinkProperties linkProperties) {
            this.universalObject = universalObject;
            this.linkProperties = linkProperties;
        }
    }

    public interface IBranchResponse {
        void onBranchSuccess(String link);
    }

    public interface IBranchInviteResponse {
        void onBranchInviteSuccess(String link);
    }

    /**
     * Placeholder the getters return until a link has been generated.
     */
    public static final String DEFAULT_LINK = "---";

    private static String standardLink = DEFAULT_LINK;
    private static String featuredLink = DEFAULT_LINK;
    private static String inviteLink = DEFAULT_LINK;

    public static void initBranchLinksUrl(Activity activity) {
        // Unregistered users get no requests, so the getters keep their current values.
        if (MyUtil.checkUserIsRegistered(activity)) {
            initInviteLink(activity, null);
            initFeaturedLink(activity);
            initStandardLink(activity);
        }
    }

    public static void initBranchLinksUrlInvite(IBranchInviteResponse response, Activity activity) {
        if (MyUtil.checkUserIsRegistered(activity)) {
            initInviteLink(activity, response);
        }
    }

    private static void generateLink(final IBranchResponse branchResponse,
                                    final String typeStr, Activity activity) {
        // The user info, profile and username are read in one chain with no null checks, so all
        // must be present.
        UserData userData = MyUtil.getUserInfoAll(activity);

        String userName = userData.getUserInfo().getProfile().getUsername();
        int inviteePoints = MyUtil.determineInviteePoints(userData);
        LinkData linkData = buildLinkData(userName, inviteePoints, typeStr);
        Branch.BranchLinkCreateListener listener = new Branch.BranchLinkCreateListener() {
            @Override public void onLinkCreate(String urlNew, BranchError error) {
                // On error the response isn't called and the cached link stays unchanged.
                if (error == null) {
                    branchResponse.onBranchSuccess(urlNew);

                }
            }
        };
        linkData.universalObject.generateShortUrl(activity, linkData.linkProperties, listener);
    }


    //featured
    public static String getLinkFeatured() {
        return featuredLink;
    }

    private static void initFeaturedLink(Activity activity) {
        IBranchResponse response = new IBranchResponse() {
            public void onBranchSuccess(String link) {
                featuredLink = link;
            }
        };
        generateLink(response, "featured_offers", activity);
    }


    //standard
    public static String getLinkStandard() {
        return standardLink;
    }

    private static void initStandardLink(Activity activity) {
        IBranchResponse response = new IBranchResponse() {
            @Override
            public void onBranchSuccess(String link) {
                standardLink = link;
            }
        };
        generateLink(response, "reg_offers", activity);
    }


    //invite
    public static String getLinkInvite() {
        return inviteLink;
    }

    private static void initInviteLink(Activity activity, final IBranchInviteResponse inviteResponse) {
        IBranchResponse response = new IBranchResponse() {
            public void onBranchSuccess(String link) {
                inviteLink = link;
                // initBranchLinksUrl passes null here, so that path only updates the cached link.
                if (inviteResponse != null) {
                    inviteResponse.onBranchInviteSuccess(link);
                }
            }
        };
        generateLink(response, "invite", activity);
    }



    private static LinkData buildLinkData(String referrerCodeUsername,
                                          int inviteePoints, String type) {

        BranchUniversalObject buo = new BranchUniversalObject();
        // Username "user1" gives the identifier "invite/user1" for all three link types; they
        // differ only in the utm_campaign metadata.
        buo.setCanonicalIdentifier("invite/" + referrerCodeUsername);
        buo.addContentMetadata("branchlink_send_referrer_code_name", referrerCodeUsername);
        // Points are stored as text, e.g. 50 becomes "50".
        buo.addContentMetadata("branchlink_send_referrer_code_points", Integer.toString(inviteePoints));
        buo.addContentMetadata("utm_campaign", type);
        buo.addContentMetadata("utm_medium", "none");
        buo.addContentMetadata("utm_source", "eldeRex");

        LinkProperties lp = new LinkProperties();
        lp.setFeature("sharing");
        lp.setChannel("elderex");

        return new LinkData(buo, lp);
    }




}
