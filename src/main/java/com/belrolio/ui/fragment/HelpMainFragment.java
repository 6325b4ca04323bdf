/*
 * Builds the help screen from server-supplied page info: a list of buttons, each of which opens a
 * web page, an external link, the delete-account screen or a test dialog, depending on its entry
 * type. Every resume calls reloadPage, which reuses info cached in static fields for up to 30
 * minutes and otherwise clears the page and fetches it again with PageRequest. updatePage calls
 * populatePage when info is present and hidePage when it is null. When a developer-mode preference
 * is at least 1, populatePage also fills a debug panel with ids, screen data, the app version and
 * a tappable server URL that cycles to the next server.
 */
package com.belrolio.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrolio.R;
import com.belrolio.http_request.PageRequest;
import com.belrolio.localcache.preference.LibSharedPrefInt;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.model.HelpEntryData;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.ServerUrlUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.AnimationTestDialogUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class HelpMainFragment extends Fragment {
    /**
     * Created once in onCreateView and reused by every reload.
     */
    private PageRequest pageRequest;
    private LinearLayout entryContainer;
    private TextView clientUserIdView;

    private RelativeLayout debugContainer;


    /**
     * Static, so the cache survives fragment recreation; it is set to the current time on each
     * successful fetch.
     */
    private static long lastFetchTs=0;
    /**
     * Shared by all instances; populatePage's debug section reads this field directly.
     */
    private static PageRequest.HelpPageInfo cachedPageInfo;


    // private initialization methods
    private void reloadPage() {
        //
        // use cached page info while it is still fresh
        final Activity activity = getActivity();

        // 30 minutes, or 1,800,000 ms.
        long validDurationMilli = 1000 * 60 * 30;        // 30 minutes
        boolean refetchNeeded = TimeUtil.timeStampIsOutdated(validDurationMilli, lastFetchTs);

        // Both a fresh timestamp and non-null info are required to skip the request.
        if (!refetchNeeded && (cachedPageInfo != null)) {
            updatePage(cachedPageInfo);
            return;
        }

        // otherwise
        updatePage(null);

        // A new progress dialog is created for each fetch and captured by the handler below.
        final ProgressDialog progressDialog = ProgViewUtil.initProgressDialog(activity);

        //
        // init request response handler
        PageRequest.IRequestResponse responseHandler = new PageRequest.IRequestResponse() {
            @Override
            public void onError(final ErrorParseUtil.ErrorObject err) {
                if (getActivity() == null) {
                    return;
                }
                ErrorDialogUtil.showErrorDialog2(err, getActivity());
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                String msg = LocStringUtil.getLocString0(R.string.process_loading, activity);
                progressDialog.setMessage(msg);
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(PageRequest.ResponseInfo serviceResultData) {
                // The cache is updated before the activity check, so a late response still serves
                // the next resume.
                cachedPageInfo = serviceResultData.helpPageInfo;
                lastFetchTs = TimeUtil.getCurrentTimeMs();

                if (getActivity() == null) {
                    return;
                }
                updatePage(cachedPageInfo);
            }
        };

        //
        // perform request
        pageRequest.fetchPageHelp(activity, responseHandler);
    }


    /**
     * Copies the entry into a final local for the anonymous listener, which picks its action by
     * entry type at click time.
     */
    private View.OnClickListener createEntryClickListener(HelpEntryData entryData) {
        final HelpEntryData data = entryData;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = (FragmentActivity) getActivity();

                // FAQ and TERMS open inside WebViewActivity with the entry's title, while RATE_US
                // and PRIVACY go through LibUtil.gotoLinkUrl. Types not listed in these branches
                // do nothing.
                if (data.entryTypeEnum == HelpEntryData.EntryTypeEnum.FAQ) {
                    // Only the FAQ branch plays the confirm sound.
                    AudioUtil.playDialogConfirm(activity);
                    String title = data.pageTitle;
                    String url = data.linkUrl;
                    WebViewActivity.startWebViewActivity(title, url, activity);
                } else if (data.entryTypeEnum == HelpEntryData.EntryTypeEnum.RATE_US) {
                    String url = data.linkUrl;
                    LibUtil.gotoLinkUrl(url, activity);
                } else if (data.entryTypeEnum == HelpEntryData.EntryTypeEnum.TERMS) {
                    // note: we start webview instead of open link in browser
                    String title = data.pageTitle;
                    String url = data.linkUrl;
                    WebViewActivity.startWebViewActivity(title, url, activity);
                } else if (data.entryTypeEnum == HelpEntryData.EntryTypeEnum.PRIVACY) {
                    String url = data.linkUrl;
                    LibUtil.gotoLinkUrl(url, activity);
                } else if (data.entryTypeEnum == HelpEntryData.EntryTypeEnum.DELETE) {
                    // Opens the delete-account screen hosted by ContainerLibActivity.
                    ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.DELETE_ACCOUNT, activity);
                } else if (data.entryTypeEnum == HelpEntryData.EntryTypeEnum.DEBUG) {
                    AnimationTestDialogUtil.showDialogAnimationTest(activity);
                }
            }
        };


        return clickListener;
    }

    private void populatePage(PageRequest.HelpPageInfo helpPageInfo) {
        PageRequest.HelpPageInfo info = helpPageInfo;
        FragmentActivity activity = getActivity();
        final Context context = activity;

        // Clearing first keeps repeated calls from stacking duplicate rows.
        entryContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int idx = 0; idx < info.helpEntryDataList.size(); idx++) {
            HelpEntryData entry = info.helpEntryDataList.get(idx);
            // Inflated without a parent, then added to entryContainer at the end of the loop.
            RelativeLayout entryView = (RelativeLayout) inflater.inflate(R.layout.include_help_item, null, false);
            // The row view carries its entry type as its tag.
            entryView.setTag(entry.entryTypeEnum);

            //
            // for debug
            if (entry.entryTypeEnum == HelpEntryData.EntryTypeEnum.DEBUG) {
                // An opaque green background marks the debug row.
                entryView.setBackgroundColor(0xFF00FF00);
            }

            Button item = (Button) entryView.findViewById(R.id.main_button_id);
            item.setText(entry.btnStr);

            View.OnClickListener clickListener = createEntryClickListener(entry);
            item.setOnClickListener(clickListener);

            entryContainer.addView(entryView);
        }

        //
        // client user id from server
        if (info.displayClientUserId != null) {
            // A null id hides the label; otherwise the label shows the server's text.
            clientUserIdView.setVisibility(View.VISIBLE);
            String str = info.displayClientUserId;
            clientUserIdView.setText(str);
        } else {
            clientUserIdView.setVisibility(View.GONE);
        }

        //---------------------------------------------------------------------------
        // debug
        boolean isDebug = false;
        // The preference defaults to -1 when unset, so debug mode stays off unless a value of 1 or
        // more was stored.
        if (LibSharedPrefInt.getIntWithDefault(LibSharedPrefInt.IntKey.DEV_MODE, -1, context) >= 1)
            isDebug = true;

        if (isDebug) {
            // This copy is needed because isDebug is reassigned above, so it cannot be captured by
            // the anonymous listener below.
            final boolean finalIsDebug = isDebug;
            // The fields below read cachedPageInfo, which is the same object that reloadPage
            // passes in on both of its calls.
            debugContainer.setVisibility(View.VISIBLE);

            //
            // user id
            String userIdStr = "userId: " + cachedPageInfo.debugUserIdStr;
            ((TextView) debugContainer.findViewById(R.id.user_id_debug)).setText(userIdStr);

            //
            // client user id
            String clUserIdStr = "clientUserId: " + cachedPageInfo.debugClientUserId;
            ((TextView) debugContainer.findViewById(R.id.user_id_client_debug)).setText(clUserIdStr);

            //
            // screen dimen
            String screenStr = DeviceUtil.getScreenDimDPStr(context);
            ((TextView) debugContainer.findViewById(R.id.dimen_debug)).setText(screenStr);

            //
            // screen dpi
            String dpiStr = DeviceUtil.getDpiStr(context);
            ((TextView)debugContainer.findViewById(R.id.dpi_debug)).setText(dpiStr);


            //
            // app version
            String version = DeviceUtil.determineAppVersion(context);
            // For example, version 2.1 is shown as "ver: 2.1".
            version = "ver: " + version;
            ((TextView) debugContainer.findViewById(R.id.version_debug)).setText(version);

            //
            // app server
            String appName = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.APP_NAME, context);
            String libUrl = RequestUtil.getLibBaseURL(isDebug, context);
            // Shown in the form "<app name>: <base url>".
            String debugStr = appName + ": " + libUrl;
            final TextView appUrlView = (TextView) debugContainer.findViewById(R.id.app_url_server_debug);
            appUrlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // testing: change url
                    String newUrl = ServerUrlUtil.getNextServerUrl(RequestUtil.getLibBaseURL(finalIsDebug, context));
                    // Each tap asks ServerUrlUtil for the URL after the current one, saves it in
                    // the SERVER_URL preference, and then displays the value read back from
                    // preferences.
                    LibSharedPrefString.setString(LibSharedPrefString.StringKey.SERVER_URL, newUrl, context);

                    String newName = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.SERVER_URL, context);
                    appUrlView.setText(appName + ": " + newName);
                }
            });

            appUrlView.setText(debugStr);



            //
            // testing: generic msg
            if (info.popupMsg != null) {
                // The server's popup message is only shown in debug mode.
                String msg1 = info.popupMsg;
                DialogUtil.showGenericAlertDialog1(null, msg1, null, context);
            }
        }

    }


    /**
     * Hides the user id label and the debug panel and empties the entry list.
     */
    private void hidePage() {
        clientUserIdView.setVisibility(View.GONE);
        entryContainer.removeAllViews();

        debugContainer.setVisibility(View.GONE);
    }

    private void updatePage(PageRequest.HelpPageInfo helpPageInfo) {
        if (helpPageInfo != null) {
            populatePage(helpPageInfo);
        } else {
            hidePage();
        }
    }


    //--------------------------------------------------------------------------------------------
    public void handleOnResume() {
        reloadPage();
    }


    //#############################################################################################
    // Life cycle methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_main_fragment, container, false);
        FragmentActivity activity = getActivity();
        final Context context = getActivity();

        pageRequest = new PageRequest();

        //-----------------------------------------------------------------------------------------
        // item container
        entryContainer = (LinearLayout) rootView.findViewById(R.id.entry_container_id);
        // Removes any rows present in the layout, so only populatePage adds entries.
        entryContainer.removeAllViews();

        {
            View clientInfoView = (View) rootView.findViewById(R.id.client_info_container);
            String versionStr = "";



            String prefix = LocStringUtil.getLocString0(R.string.general_version, context);

            String  appVersion=DeviceUtil.determineAppVersion(activity);
            String  appBuildNumber=  Integer.toString(DeviceUtil.determineBuildNumber(context));
            // For example, prefix "Version", version 2.1 and build 57 give "Version 2.1 (57)".
            versionStr = prefix + " " + appVersion + " (" + appBuildNumber + ")";

            TextView versionView = (TextView) clientInfoView.findViewById(R.id.setting_version_value);
            versionView.setText(versionStr);

            //
            // user id label
            clientUserIdView = (TextView) clientInfoView.findViewById(R.id.client_user_id);
            // Stays hidden until populatePage receives a non-null client user id.
            clientUserIdView.setVisibility(View.GONE);

        }

        //-----------------------------------------------------------------------------------------
        // debug
        debugContainer = rootView.findViewById(R.id.debug_container);
        // Stays hidden until populatePage detects developer mode.
        debugContainer.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume lets a stale cache trigger a refetch when the user returns to
        // this screen.
        handleOnResume();
    }

}
