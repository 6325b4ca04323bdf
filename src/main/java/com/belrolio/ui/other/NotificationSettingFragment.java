/*
 * Shows and saves the user's email and push-notification preferences. onCreateView fills the two
 * switches from the cached user info and the device's notification permission, then wires the Save
 * button. When the push switch disagrees with the system permission, Save sets
 * pendingSettingChange and sends the user through the permission flow or to the system settings.
 * Otherwise it sends the update at once, with loader and toast. On every resume, handleOnResume
 * reloads the page text into the static settingsPageInfo and re-syncs the push switch from the
 * device. If a change was pending, it re-sends both values silently.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.R;
import com.belrolio.http_request.BadgeTriggerRequest;
import com.belrolio.http_request.NotifSettingChangeRequest;
import com.belrolio.http_request.PageRequest;
import com.belrolio.localcache.DbBadgesRowData;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.KeyboardUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.PushNotifLogicUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;

import java.util.ArrayList;

public class NotificationSettingFragment extends Fragment {

    /**
     * Assigned in onCreateView and read by the Save handler and handleOnResume, so they are null
     * until the view has been created.
     */
    Switch emailSwitch,pushSwitch;
    private AppCompatActivity activity;
    private RelativeLayout emailUpdateLayout;
    private PageRequest pageRequest;
    /**
     * Static, so page text fetched by one instance stays visible to later instances; it stays null
     * until a fetch succeeds, and the Save handler's dialogs branch on that null.
     */
    static PageRequest.NotifSettingsPageInfo settingsPageInfo;
    /**
     * Marks that the user was sent out of the app to change the permission, so handleOnResume
     * knows to save again when they return.
     */
    boolean pendingSettingChange;

    /**
     * The back response finishes the whole host activity rather than popping this fragment.
     */
    private static void initAppBar(String title, AppCompatActivity activity) {
        final AppBarLayout appBarLayout = (AppBarLayout)activity.findViewById(R.id.appbar_default);
        final ThemeWidgetUtil.IAppBarResponse response = new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        };
        ThemeWidgetUtil.initAppBarDefault(appBarLayout,title,response,activity);
    }



    /**
     * Syncs the switch before fetching, so a permission changed in the system settings shows at
     * once; the fetch itself only stores page text and hides the loader when done.
     */
    private void reloadPage()
    {
        final Activity activity = getActivity();
        syncPushSwitch(activity);
        triggerPushBadge(activity);


        pageRequest.fetchPageNotifSettings(activity, new PageRequest.IRequestResponse() {
            @Override
            public void onFinally() {
                hideLoader();
            }

            @Override
            public void onStartService() {
                if (false)
                    LoaderDialogUtil.showLoader(activity);

            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject,activity);
            }

            @Override
            public void onSuccess(PageRequest.ResponseInfo info) {
                settingsPageInfo = info.mNotifSettingsPageInfo;

            }
        });


    }


    private  void triggerPushBadge(Activity activity)
    {
        // Fires only when the permission is on and the badge is not yet recorded locally; request
        // errors and start/finally events are ignored.
        if (DeviceUtil.checkIsNotificationEnabled(activity) && !DbBadgesRowData.checkHasBadgeAchived("bdg_enabled_pushnotif"))
        {
            String badgeId = "bdg_enabled_pushnotif";
            BadgeTriggerRequest.triggerBadge(badgeId, activity, new BadgeTriggerRequest.IRequestResponse() {
                @Override
                public void onFinally() {

                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onError(ErrorParseUtil.ErrorObject errorObject) {

                }

                @Override
                public void onSuccess(BadgeTriggerRequest.ResponseInfo info) {
                    final ArrayList<NewRewardNotice> pendingRewardNotices = info.newRewardList;
                    // Reward notices are shown only for a non-null, non-empty list.
                    if (pendingRewardNotices!=null && pendingRewardNotices.size()>0)
                    {
                        RewardNoticesUtil.handleShowNotice(pendingRewardNotices, activity, new RewardNoticesUtil.IRewardNotices() {
                            @Override
                            public void onLastRewaerd() {

                            }
                        });
                    }
                }
            });

        }
    }
    /**
     * The null guard lets this run before onCreateView has assigned pushSwitch; the switch always
     * mirrors the system permission, not a stored preference.
     */
    final void syncPushSwitch(Context context)
    {
        if (pushSwitch!=null)
        if (DeviceUtil.checkIsNotificationEnabled(context))
            pushSwitch.setChecked(true);
        else
            pushSwitch.setChecked(false);
    }

    /**
     * Builds the update callback: showFeedback true (Save button) shows the loader and a success
     * toast, false (silent save on resume) shows neither; errors always show a dialog, and success
     * persists the returned user JSON so the cached canEmail read in onCreateView matches the
     * server.
     */
    final NotifSettingChangeRequest.IRequestResponse createSettingChangeCallback(final boolean showFeedback)
    {
        // Captures the activity field once, when the callback is built.
        final Context context = activity;
        NotifSettingChangeRequest.IRequestResponse response = new NotifSettingChangeRequest.IRequestResponse() {
            @Override
            public void onFinally() {
                hideLoader();
            }

            @Override
            public void onStartService() {
                if (showFeedback)
                    showLoader();
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject,context);
            }

            @Override
            public void onSuccess(NotifSettingChangeRequest.ResponseInfo info) {
                LibSharedPrefJson.saveUserJsonInfo(info.userJsonInfo,context);

                if (showFeedback)
                    ToastUtil.showToast1(info.pushNotifSuccessMsg,context);

            }
        };
        return response;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field for showLoader and createSettingChangeCallback.
        activity = (AppCompatActivity)getActivity();
        final FragmentActivity fragmentActivity = getActivity();
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(fragmentActivity);


        // The layout and every view below are looked up by resource name strings rather than R
        // ids.
        View view = inflater.inflate(ResourceUtil.getLayoutIdFromString("settings_fragment_notification_settings",fragmentActivity), container, false);
        initAppBar(LocStringUtil.getLocString0(R.string.settings_notification_settings,fragmentActivity),activity);
        pageRequest = new PageRequest();


        emailSwitch = (Switch)ResourceUtil.getViewByString("can_email",view,fragmentActivity);
        pushSwitch = (Switch) ResourceUtil.getViewByString("can_push",view,fragmentActivity);

        emailUpdateLayout = (RelativeLayout)ResourceUtil.getViewByString("update_not_email_layout",view,fragmentActivity);
        pendingSettingChange=false;

        // Unregistered users get the email row INVISIBLE (space kept) and their email switch left
        // at its layout default.
        boolean hasEmail = userInfo.isRegistered;
        if (hasEmail){
            emailUpdateLayout.setVisibility(View.VISIBLE);
        }
        else
            emailUpdateLayout.setVisibility(View.INVISIBLE);


        if (hasEmail)
        {
            if (userInfo.canEmail)
                emailSwitch.setChecked(true);
            else
                emailSwitch.setChecked(false);
        }
        syncPushSwitch(fragmentActivity);

        // Both listeners only give haptic feedback; nothing is saved until Save is tapped.
        emailSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            compoundButton.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_PRESS);

        });

        pushSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            compoundButton.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_PRESS);

        });


        final AppCompatActivity appCompatActivity = activity;
        View saveBtn = ResourceUtil.getViewByString("notifications_save_btn",view,fragmentActivity);
        saveBtn.setOnClickListener((v) -> {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_PRESS);

            KeyboardUtil.hideKeyboard1(appCompatActivity);

            // Decision by switch vs. permission: on/off goes to the permission flow, off/on goes
            // to a dialog and the system settings, since the app cannot revoke the permission
            // itself; matching values are sent directly.
            boolean emailCheck = emailSwitch.isChecked();
            boolean pushCheck = pushSwitch.isChecked();
            boolean pushEnables = DeviceUtil.checkIsNotificationEnabled(fragmentActivity);


            if (pushCheck && !pushEnables)
            {
                //User wants push enabled.

                pendingSettingChange = true; //settings are saved again on resume
                // onGranted persists returned user info and shows any rewards; onPrePushCancel
                // re-syncs the switch back to off because the permission is still missing.
                PushNotifLogicUtil.handleNotifDialogLogic(fragmentActivity, new PushNotifLogicUtil.IResponse() {
                    @Override
                    public void onGranted(BadgeTriggerRequest.ResponseInfo resInfo) {
                        if (resInfo!=null)
                        {
                            LibSharedPrefJson.saveUserJsonInfo(resInfo.userJsonInfo,fragmentActivity);
                            final ArrayList<NewRewardNotice> pendingRewardNotices = resInfo.newRewardList;
                            if (pendingRewardNotices!=null && pendingRewardNotices.size()>0)
                            {
                                RewardNoticesUtil.handleShowNotice(pendingRewardNotices, fragmentActivity, new RewardNoticesUtil.IRewardNotices() {
                                    @Override
                                    public void onLastRewaerd() {

                                    }
                                });

                            }
                        }

                    }

                    @Override
                    public void onPrePushCancel() {
                        syncPushSwitch(fragmentActivity);
                    }

                    @Override
                    public void onSkipPrePushDialog() {
                        // No in-app prompt is possible here, so explain and open the system
                        // notification settings. Without loaded page text the settings open directly.
                        if (settingsPageInfo==null) {
                            LibUtil.gotoAppNotifSettings(fragmentActivity);
                            return;
                        }
                        DialogUtil.showGenericAlertDialog1(null,settingsPageInfo.pushNotifDisabledMsg,new DialogUtil.IDialogResponse() {
                            @Override
                            public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType response) {
                                dialog.dismiss();
                                LibUtil.gotoAppNotifSettings(fragmentActivity);
                            }
                        },fragmentActivity);

                    }
                });


            }

            else if (!pushCheck && pushEnables)
            {
                //user wants turn off push
                pendingSettingChange = true; //settings are saved again on resume
                // As in the skip case above, without loaded page text the settings open with no
                // explanation.
                if (settingsPageInfo==null) {
                    LibUtil.gotoAppNotifSettings(fragmentActivity);
                    return;
                }
                DialogUtil.showGenericAlertDialog1(null,settingsPageInfo.pushNotifEnabledMsg,new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType response) {
                        dialog.dismiss();
                        LibUtil.gotoAppNotifSettings(fragmentActivity);
                    }
                },fragmentActivity);
            }



            else
            {
                // Push state already matches the device here, so both switch values are sent as
                // they stand.
                NotifSettingChangeRequest.updateNotif(emailCheck,pushCheck,appCompatActivity, createSettingChangeCallback(true));

            }



        });




        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    /**
     * reloadPage runs first so the push switch read below holds the actual permission after the
     * user returns from the system settings; e.g. switch on, permission denied there, returns as
     * off and off is saved.
     */
    public void handleOnResume()
    {
        reloadPage();
        if (pendingSettingChange)
        {
            //Might have Enabled push: save setting
            final Activity activity = getActivity();
            boolean emailCheck = emailSwitch.isChecked();
            boolean pushCheck = pushSwitch.isChecked();
            NotifSettingChangeRequest.updateNotif(emailCheck,pushCheck,activity, createSettingChangeCallback(false));
        }
        // Runs on every resume, whether or not a change was pending.
        PushNotifLogicUtil.resetFlow();
    }



    private void showLoader()
    {
        LoaderDialogUtil.showLoader(activity);
    }

    private void hideLoader()
    {
        LoaderDialogUtil.hideLoader();
    }

    /**
     * Also runs on first display, so the page text is fetched right after onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }
}
