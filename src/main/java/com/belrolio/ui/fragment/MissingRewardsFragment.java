/*
 * Runs a form for reporting a missing reward on an in-progress offer: the user picks a goal,
 * attaches up to three screenshots and writes notes, then the form is sent through
 * SubmitMissingRewardsRequest. Page settings such as limits, messages and the verified flag come
 * from PageRequest and are cached in static fields for 30 minutes. updatePage redraws the form
 * from that cached info and is called again after every goal, photo, delete or submit change. A
 * chosen photo passes checkFiles, which opens each file and checks the total size, and then dedupe
 * before it is stored in selectedPhotos. Submitting runs validate, then checkFiles, then the
 * request, whose callbacks come from submitResponse. The caller must set sInprogOfferData before
 * the view is created, because populateGoals reads its goal list.
 */
package com.belrolio.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.R;
import com.belrolio.core.LibResource;
import com.belrolio.http_request.PageRequest;
import com.belrolio.http_request.SubmitMissingRewardsRequest;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.SingleGoalData;
import com.belrolio.util.ButtonUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.PhotoAccessUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.StoragePermissionUtil;
import com.belrolio.util.TextViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.UriFilePathUtil;
import com.belrolio.util.UriUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.MissingRewardDialogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MissingRewardsFragment extends Fragment {

    private static final String TAG = "MissingRewardsFragment";
    /**
     * The goal radio the user last checked, set by goalCheckedListener and cleared in
     * onCreateView; unchecking a radio does not clear it.
     */
    private static RadioButton selectedRadio = null;
    /**
     * Must be set before onCreateView runs; goals come from its goalList, and a successful submit
     * marks a goal under review on this object.
     */
    public static OfferInProgressData sInprogOfferData;
    /**
     * Maps a slot key from photoKey to the chosen Uri; a deleted slot has no entry, so size()
     * counts filled slots.
     */
    private static HashMap selectedPhotos;
    /**
     * Shared by all instances; null means not loaded yet or dropped because it was unverified.
     */
    private static PageRequest.MissingRewardsInfo missingRewardsInfo = null;
    /**
     * Time of the last successful page fetch, compared by reloadPage against a 30 minute limit.
     */
    public static long sFetchTS_MissingRewardTs = 0L;
    /**
     * The notes field's own filters plus one last LengthFilter slot, which bindPage replaces with
     * the server's limit.
     */
    private InputFilter[] notesFilters;
    private View warningView;
    private TextView notesCounter;
    private EditText notesEdit;
    /**
     * Switched on each text change while the user is unverified; see onTextChanged for how it
     * alternates.
     */
    private boolean typedWhileUnverified;
    private String verifyMessage;
    private TextView sizeLimitView;
    private TextView screenshotErrorView;
    private TextView goalErrorView;
    /**
     * Once true, bindPage shows the error labels and keeps submit disabled while validation fails.
     */
    private boolean attemptedSubmit;
    private Button submitButton;
    /**
     * Passed to StoragePermissionUtil.requestPermission from checkFiles; onCreateView sets it to
     * null and keeps each slot's launcher in a local variable.
     */
    private ActivityResultLauncher photoLauncher;
    /**
     * Notified with null when the user dismisses the success dialog, just before the activity
     * finishes.
     */
    public static ISubmitSuccess sResponseSubmitSuccess;

    /**
     * validate only stores the value true, so a key being present means that error occurred.
     */
    private static boolean hasError(String key, HashMap errMap) {
        return errMap.get(key) != null;
    }

    /**
     * Returns a map of error keys; an empty map means the form is valid. Both checks always run,
     * so a form with no goal and no photo reports both errors.
     */
    private HashMap validate(HashMap photosByKey, Activity printerr) {
        final HashMap retMap = new HashMap();
        if (currentGoalId(printerr) == null) {
            retMap.put("error_missing_goal_id", true);
        }
        if (photosByKey.size() == 0) {
            retMap.put("error_missing_photo", true);
        }
        return retMap;
    }

    /**
     * Sums the byte sizes, for example 4,000,000 + 3,500,000 = 7,500,000, which buildFileInfos
     * compares with totalMaxSizeBytes.
     */
    private static long totalFileSize(ArrayList infos) {
        long total = 0;
        for (int i = 0; i < infos.size(); i++) {
            total += ((RequestUtil.MyFileInfo) infos.get(i)).fileSizeBytes;
        }
        return total;
    }

    private enum FileError {
        EXCEPTION, SIZE_EXCEEDED
    }

    /**
     * The list follows HashMap iteration order, not slot order.
     */
    private static ArrayList nonNullUris(HashMap photos) {
        ArrayList retList = new ArrayList();
        Iterator it = photos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Uri> entry = (Map.Entry) it.next();
            String key = entry.getKey();
            Uri uri = entry.getValue();
            if (uri != null) {
                retList.add(uri);
            }
        }
        return retList;
    }

    /**
     * A null error means every file opened and the total size is within the limit; files is null
     * on EXCEPTION but is kept on SIZE_EXCEEDED.
     */
    private static class FileCheckResult {
        public final FileError error;
        public final String message;
        public final ArrayList files;
        public FileCheckResult(FileError error, Exception exception, ArrayList files) {
            this.error = error;
            // Uses the exception's message, or a string from ExceptionUtil when that message is
            // null; with no exception, as for SIZE_EXCEEDED, the message is null.
            this.message = (exception != null) ? (exception.getMessage() != null) ? exception.getMessage()
                    : ExceptionUtil.getStringFromException2(exception, 2) : null;
            this.files = files;
        }
    }

    /**
     * Turns each Uri into a MyFileInfo holding the name, length, MIME type and an open buffered
     * stream. The first failure stops the loop and drops the whole list. The size check runs only
     * when every file opened, and it reads the static missingRewardsInfo. Example: with a
     * 10,000,000 byte limit, files of 6,000,000 and 5,000,000 bytes give SIZE_EXCEEDED.
     */
    private static FileCheckResult buildFileInfos(ArrayList incomingUris, Context context) {
        ArrayList infoList = new ArrayList();
        FileError error = null;
        Exception exception = null;
        for (int i = 0; i < incomingUris.size(); i++) {
            Uri uri = (Uri) incomingUris.get(i);
            try {
                // Any failure in resolving the path or opening the stream, such as missing storage
                // permission, ends up in the catch below.
                String filepath = UriFilePathUtil.getPath(context, uri);
                File file = new File(filepath);
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bufIS = new BufferedInputStream(fis);

                RequestUtil.MyFileInfo item = new RequestUtil.MyFileInfo(
                        uri, file.getName(), fileLength(file), UriUtil.getMimeType(context, uri), bufIS);
                infoList.add(item);
            } catch (Exception exc) {
                infoList = null;
                error = FileError.EXCEPTION;
                exception = exc;
                String excMsg = exception.getMessage();
                excMsg = (excMsg != null) ? excMsg : ExceptionUtil.getStringFromException2(exc,2);
                Log.d(TAG, excMsg);
                break;
            }
        }

        if (error == null) {
            if (infoList != null && totalFileSize(infoList) > missingRewardsInfo.totalMaxSizeBytes) {
                error = FileError.SIZE_EXCEEDED;
            }
        }

        return new FileCheckResult(error, exception, infoList);
    }

    //view id name of the n-th photo slot, also used as key in the photo map
    private static String photoKey(int num) {
        // Example: photoKey(2) gives "add_img_id_2", which is both the frame's view id name and
        // the map key.
        return "add_img_id_" + num;
    }

    /**
     * Example: counterText(12, 500) gives "12/500".
     */
    private static String counterText(int currLen, int maxLen) {
        return currLen + "/" + maxLen;
    }

    //single-goal offers need no real goal id
    private static String currentGoalId(Activity activity) {
        // Null, meaning no goal has been chosen, makes validate report error_missing_goal_id.
        if (selectedRadio == null) {
            return null;
        }
        // For multi-goal offers the id comes from the SingleGoalData tag set in populateGoals;
        // otherwise the fixed string lets validate pass once any radio is checked.
        if (sInprogOfferData.rewardTypeNum == OfferModel.RewardType.MULTI) {
            return ((SingleGoalData) selectedRadio.getTag()).goalId;
        }
        return "dummy_single_offer";
    }

    private static long fileLength(File file) {
        return file.length();
    }

    //return file states
    private static FileCheckResult checkFiles(String photoKey, HashMap photos, ActivityResultLauncher photoLauncher, Activity act) {
        ArrayList nonNull = nonNullUris(photos);
        FileCheckResult fileErrObj = buildFileInfos(nonNull, act);
        if (fileErrObj.error == FileError.EXCEPTION) {
            // The message tells the user where to grant storage access and adds the technical
            // message after a blank line.
            String msg = "Under App Info > " + LibResource.getAppName(act) + ", ";
            msg += "please allow permissions for either 'File and Media' or 'Storage' depending on your OS.";
            msg += "\n";
            msg += "\n";

            if (fileErrObj.message != null) {
                msg += fileErrObj.message;
            }
            DialogUtil.showGenericAlertDialog1("File Access Error", msg, new DialogUtil.IDialogResponse() {
                @Override
                public void onClickRsponse(AlertDialog alert, DialogUtil.ResponseType resType) {
                    alert.dismiss();
                    // After the dialog is dismissed, storage permission is requested again through
                    // the given launcher.
                    StoragePermissionUtil.requestPermission(act, photoLauncher);
                }
            }, act);
        } else if (fileErrObj.error == FileError.SIZE_EXCEEDED) {
            // The dialog text is the size error message taken from the cached page info.
            DialogUtil.showGenericAlertDialog1(null, missingRewardsInfo.popupErrorFileSizeMsg, new DialogUtil.IDialogResponse() {
                @Override
                public void onClickRsponse(AlertDialog alert, DialogUtil.ResponseType resType) {
                    //remove photo that caused error
                    if (photoKey != null) {
                        photos.remove(photoKey);
                    }
                    alert.dismiss();
                }
            }, act);
        }
        return fileErrObj;
    }
    /**
     * The app bar's back action finishes the hosting activity instead of popping the fragment.
     */
    private static void initAppBar(String headerTitle, AppCompatActivity activity) {
        ThemeWidgetUtil.initAppBarDefault((AppBarLayout) activity.findViewById(R.id.appbar_default), headerTitle, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, activity);
    }

    /**
     * Redraws slots 1 to numPhoto from selectedPhotos, looking views up by their id names; a slot
     * that dedupe dropped goes back to showing the plus sign.
     */
    private static void refreshPhotoViews(int numPhoto, View appView, Activity context) {
        for (int i = 0; i < numPhoto; i++) {
            String photoKey = photoKey(i + 1);
            View frame = ResourceUtil.getViewByString(photoKey, appView, context);
            ImageView imgMain = (ImageView) ResourceUtil.getViewByString("img_main_id", frame, context);
            ImageView plusSgin = (ImageView) ResourceUtil.getViewByString("plus_sign_id", frame, context);
            View deleteContainer = ResourceUtil.getViewByString("icon_img_delete_container", frame, context);
            showPhoto((Uri) selectedPhotos.get(photoKey), plusSgin, imgMain, deleteContainer, context);
        }
    }

    private interface Refresher {
        void onRefresh();
    }
    /**
     * The radios sit inside inflated item frames rather than directly in the RadioGroup, so this
     * listener unchecks the others itself. allRadios is shared by reference and filled after the
     * listener is attached, so the loop sees every radio. Unchecking the others fires their
     * listeners with checked=false, and each call ends with a refresh.
     */
    private static CompoundButton.OnCheckedChangeListener goalCheckedListener(ArrayList allRadios, Refresher refresher) {
        CompoundButton.OnCheckedChangeListener cbListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cButton, boolean checked) {
                if (checked) {
                    for (int i = 0; i < allRadios.size(); i++) {
                        RadioButton rButton = (RadioButton) allRadios.get(i);
                        int id = rButton.getId();
                        if (rButton == cButton) {
                            rButton.setChecked(true);
                            selectedRadio = rButton;
                        } else {
                            rButton.setChecked(false);
                        }
                    }
                } else {
                    cButton.setChecked(false);
                }
                refresher.onRefresh();
            }
        };
        return cbListener;
    }

    /**
     * The progress dialog is created now and shown or hidden by the request's start and finally
     * callbacks. On success the goal is marked under review and a dialog is shown; its click
     * notifies sResponseSubmitSuccess and finishes the activity.
     */
    private SubmitMissingRewardsRequest.IRequestResponse submitResponse(final String curGoalId, final Activity context) {
        ProgressDialog progInProg = ProgViewUtil.initProgressDialog(context);
        SubmitMissingRewardsRequest.IRequestResponse cbSubmit = new SubmitMissingRewardsRequest.IRequestResponse() {
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progInProg);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errObj) {
                ErrorDialogUtil.showErrorDialog2(errObj, context);
            }

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progInProg);
            }

            @Override
            public void onSuccess(SubmitMissingRewardsRequest.ResponseInfo extra) {
                sInprogOfferData.setGoalIsUnderReview(curGoalId);

              MissingRewardDialogUtil.showSubmitSuccess(new MissingRewardDialogUtil.IResponse() {
                  @Override
                  public void onClick() {
                      if (sResponseSubmitSuccess != null) {
                          sResponseSubmitSuccess.onSuccessDismiss(null);
                      }
                      context.finish();
                  }
              }, context);

            }
        };
        return cbSubmit;
    }

    /**
     * Captures the activity when the listener is built; setSubmitEnabled builds a new one every
     * time the button is enabled.
     */
    private View.OnClickListener submitClickListener() {
        AppCompatActivity context = (AppCompatActivity) getActivity();
        View.OnClickListener cbSubmit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap imgMap = selectedPhotos;
                // Set before validating, so that every later updatePage shows the error labels.
                attemptedSubmit = true;

                HashMap errObj = validate(imgMap, context);

                boolean allGoodToGo = errObj.size() == 0;
                if (allGoodToGo) {
                    final String curGoalId = currentGoalId(context);
                    // A null slot key means a size failure removes no photo; the dialog only
                    // blocks this submit.
                    FileCheckResult fileErrObj = checkFiles(null, imgMap, photoLauncher, context);
                    if (fileErrObj.error == null) {
                        String notesStr = LibUtil.reviseInputText(notesEdit);
                        SubmitMissingRewardsRequest srtReq = new SubmitMissingRewardsRequest();
                        srtReq.sendMissingRewardsNotice(
                                sInprogOfferData, curGoalId, fileErrObj.files, notesStr, context, submitResponse(curGoalId, context));
                    }
                } else {
                    // Disables the button at once; the following updatePage works out the enabled
                    // state again from the same validation.
                    setSubmitEnabled(false, submitButton, context);
                    ToastUtil.showToast1("Please fix error(s) above.", context);
                    updatePage(missingRewardsInfo);
                }
            }
        };
        return cbSubmit;
    }

    /**
     * Adds one item per goal: achieved goals are greyed, struck through and disabled, and goals
     * under review show a label. Tags each radio with its SingleGoalData for currentGoalId.
     */
    private static void populateGoals(RadioGroup radioGroup, Context context, Refresher refresher) {
        ArrayList allRadios = new ArrayList();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Clears earlier items so that calling this again does not duplicate goals.
        radioGroup.removeAllViews();

        String strResourceGoalItem = "include_missing_rewards_goal_item";
        final int layoutGoalItem = ResourceUtil.getLayoutIdFromString(strResourceGoalItem, context);

        ArrayList<SingleGoalData> allGoalIds = sInprogOfferData.goalList;
        for (int i = 0; i < allGoalIds.size(); i++) {
            SingleGoalData singleGoalData = allGoalIds.get(i);
            View itemFrame = inflater.inflate(layoutGoalItem, radioGroup, false);

            RadioButton radioGoalSelect = (RadioButton) ResourceUtil.getViewByString("goal_select_radio_id", itemFrame, context);
            TextView textUnderReview = (TextView) ResourceUtil.getViewByString("under_review_text_id", itemFrame, context);
            if (singleGoalData.isUnderReview) {
                textUnderReview.setVisibility(View.VISIBLE);
            } else {
                textUnderReview.setVisibility(View.GONE);
            }
            radioGoalSelect.setText(singleGoalData.goalTitle);
            if (singleGoalData.isGoalAchieved) {
                radioGoalSelect.setTextColor(ResourceUtil.getColor2("content_neutral_light", context));
                TextViewUtil.addStrikethroughProperty(radioGoalSelect);
                radioGoalSelect.setEnabled(false);
            }

            radioGoalSelect.setTag(singleGoalData);
            radioGroup.addView(itemFrame);
            radioGoalSelect.setOnCheckedChangeListener(goalCheckedListener(allRadios, refresher));
            allRadios.add(radioGoalSelect);

            // Auto-checking comes after the listener is attached and the radio is added to
            // allRadios, so the listener finds it, sets selectedRadio and triggers a refresh.
            if (allGoalIds.size() == 1) {
                radioGoalSelect.setChecked(true);
            }
        }
    }

    /**
     * Applies the cached page info to the views. Submit can be enabled only for verified users.
     * Example: verified, a submit already tried and no photo chosen leaves submit disabled and
     * shows the screenshot error.
     */
    private void bindPage(PageRequest.MissingRewardsInfo mrInfo) {
        AppCompatActivity context = (AppCompatActivity) getActivity();
        initAppBar(mrInfo.missingRewardsPageTitle, context);

        boolean isShowWarning = mrInfo.isShowWarningText;
        if (isShowWarning) {
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }

        String sizeLimitMsg = mrInfo.fileSizeLimitMsg;
        if (sizeLimitMsg != null) {
            ((TextView) sizeLimitView).setText(sizeLimitMsg);
            sizeLimitView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row's space, so the layout does not shift when the message
            // arrives.
            sizeLimitView.setVisibility(View.INVISIBLE);
        }

        boolean submitEnabled = false;

        if (mrInfo.isVerified) {
            HashMap errObj = validate(selectedPhotos, context);
            boolean allGoodToGo = errObj.size() == 0;
            // Before the first submit attempt the button stays enabled even when the form is
            // invalid, so tapping it can show the errors.
            submitEnabled = (allGoodToGo || attemptedSubmit == false);

            if (attemptedSubmit) {
                if (hasError("error_missing_photo", errObj)) {
                    screenshotErrorView.setVisibility(View.VISIBLE);
                } else {
                    screenshotErrorView.setVisibility(View.GONE);
                }
                if (hasError("error_missing_goal_id", errObj)) {
                    goalErrorView.setVisibility(View.VISIBLE);
                } else {
                    goalErrorView.setVisibility(View.GONE);
                }
            } else {
                screenshotErrorView.setVisibility(View.GONE);
                goalErrorView.setVisibility(View.GONE);
            }
        }
        setSubmitEnabled(submitEnabled, submitButton, context);

        //let api set max len
        int maxLen = mrInfo.notesMaxNumChar;
        // Replaces only the reserved last filter, so the field's other filters are kept.
        notesFilters[notesFilters.length - 1] = new InputFilter.LengthFilter(maxLen);
        notesEdit.setFilters(notesFilters);

        String counterStr = counterText(notesEdit.getText().toString().length(), missingRewardsInfo.notesMaxNumChar);
        notesCounter.setText(counterStr);
        notesCounter.setVisibility(View.VISIBLE);
    }

    /**
     * Used while the page is loading or after unverified info has been dropped: the warning shows,
     * submit is disabled and the counter is hidden.
     */
    private void bindEmptyPage() {
        AppCompatActivity context = (AppCompatActivity) getActivity();
        initAppBar("", context);

        warningView.setVisibility(View.VISIBLE);

        boolean submitEnabled = false;
        setSubmitEnabled(submitEnabled, submitButton, context);

        notesCounter.setVisibility(View.GONE);
    }

    private void updatePage(PageRequest.MissingRewardsInfo mrInfo) {
        if (mrInfo != null) {
            bindPage(mrInfo);
        } else {
            bindEmptyPage();
        }
    }

    //return a new hash, only so we don't have list of unwanted image path
    //if dup, retain the ORIGINAL image key
    private static HashMap dedupe(int numPhoto, HashMap origMap, Context context) {
        HashMap retMap = new HashMap();
        try {
            if (origMap.size() < 2) { //optimization
                return origMap;
            }
            HashMap dupHash = new HashMap();
            for (int i = 0; i < numPhoto; i++) {
                String key = photoKey(i + 1);
                Uri uri = (Uri) origMap.get(key);
                if (uri != null) {
                    String path = UriFilePathUtil.getPath(context, uri);

                    // retMap only records paths already seen; the result that is returned is
                    // dupHash.
                    if (retMap.get(path) == null) {
                        retMap.put(path, true);
                        dupHash.put(key, uri);
                    }
                }
            }
            return dupHash;
        } catch (Exception exc) {

        }

        return origMap;
    }

    /**
     * A null Uri clears the image and brings back the plus sign; otherwise the Uri string is
     * loaded into imgMain.
     */
    private static void showPhoto(Uri selected, ImageView plusSign, ImageView imgMain, View deleteContainer, Activity context) {

        if (selected != null) {
            String imgUrl = selected.toString();
            plusSign.setVisibility(View.GONE);
            ImageUtil.displayImage1(imgUrl, imgMain, 0, context);
            deleteContainer.setVisibility(View.VISIBLE);
        } else {
            plusSign.setVisibility(View.VISIBLE);
            ImageUtil.displayImage1(null, imgMain, 0, context);
            deleteContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Two specific app names get the legacy button colours and all others the default. When
     * disabled the listener is left in place, but setClickable(false) stops taps from reaching it.
     */
    private void setSubmitEnabled(boolean enabled, Button button, Context c) {
        ButtonUtil.ColorType colorType;
        String appName = LibResource.getAppName(c);
        if (appName.equals("elderex") || appName.equals("cynerix")) {
            colorType = ButtonUtil.ColorType.TYPE_LEGACY;
        } else {
            colorType = ButtonUtil.ColorType.TYPE_DEFAULT;
        }
        ButtonUtil.setButtonAppearance(colorType, button, enabled, c);

        if (enabled) {
            button.setClickable(true);
            button.setOnClickListener(submitClickListener());
        } else {
            button.setClickable(false);
        }
    }

    /**
     * Reuses the cached info when it exists and is under 30 minutes old; otherwise it shows the
     * empty page and fetches again. Example: info fetched 10 minutes ago is reused, while info
     * fetched 31 minutes ago is fetched again.
     */
    private void reloadPage() {
        FragmentActivity activity = getActivity();

        // 1000 * 60 * 30 = 1,800,000 ms.
        long timeLimitMs = 1000 * 60 * 30; //30m
        if (!TimeUtil.timeStampIsOutdated(timeLimitMs, sFetchTS_MissingRewardTs) && missingRewardsInfo != null) {
            updatePage(missingRewardsInfo);
        } else {
            updatePage(null);
            new PageRequest().fetchPageMissingRewards(activity, new PageRequest.IRequestResponse() {
                @Override
                public void onStartService() {
                }

                @Override
                public void onError(ErrorParseUtil.ErrorObject errorObj) {
                    if (getActivity() == null) {
                        return;
                    }
                    ErrorDialogUtil.showErrorDialog2(errorObj, getActivity());
                }

                @Override
                public void onSuccess(PageRequest.ResponseInfo responseInfo) {
                    // The cache and timestamp are stored before the activity check, so a fetch
                    // that ends after detach still fills the cache.
                    missingRewardsInfo = responseInfo.missingRewardsInfo;
                    sFetchTS_MissingRewardTs = TimeUtil.getCurrentTimeMs();
                    if (getActivity() == null) {
                        return;
                    }
                    updatePage(missingRewardsInfo);
                }

                @Override
                public void onFinally() {
                }
            });
        }
    }
    /**
     * Called from onResume, so the page is reloaded or rebound on every resume.
     */
    public void handleOnResume() {
        reloadPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final AppCompatActivity context = (AppCompatActivity) getActivity();

        // Clears the static selection left by an earlier instance, because the radios are
        // recreated below.
        selectedRadio = null;

        //drop cached info that is not verified
        if (missingRewardsInfo != null && missingRewardsInfo.isVerified == false) {
            missingRewardsInfo = null;
        }

        String strLayoutFile = "fragment_missing_rewards";

        final int layoutID = ResourceUtil.getLayoutIdFromString(strLayoutFile, context);

        final View appView = inflater.inflate(layoutID, container, false);

        // A fresh photo map for each new view; photos from an earlier view are not carried over.
        selectedPhotos = new HashMap();
        photoLauncher = null;

        warningView = ResourceUtil.getViewByString("missing_rewards_verify_warning", appView, context);
        TextView mainText = (TextView) ResourceUtil.getViewByString("main_text_id", warningView, context);
        // The warning's text is reused as the toast shown when an unverified user tries to type or
        // pick a photo.
        verifyMessage = mainText.getText().toString();

        sizeLimitView = (TextView) ResourceUtil.getViewByString("missing_rewards_upload_size_limit", appView, context);
        sizeLimitView.setVisibility(View.INVISIBLE);

        screenshotErrorView = (TextView) ResourceUtil.getViewByString("screesnhot_missing_id", appView, context);
        screenshotErrorView.setVisibility(View.GONE);

        goalErrorView = (TextView) ResourceUtil.getViewByString("select_goal_missing_id", appView, context);
        goalErrorView.setVisibility(View.GONE);

        notesCounter = (TextView) ResourceUtil.getViewByString("missing_rewards_notes_char_limit", appView, context);

        TextInputLayout etEmailContainer = (TextInputLayout) ResourceUtil.getViewByString("et_email_container", appView, context);

        etEmailContainer.setHint("");
        notesEdit = (EditText) ResourceUtil.getViewByString("text_edit_id", etEmailContainer, context);
        notesEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        InputFilter[] currFilters = notesEdit.getFilters();
        InputFilter[] newFilters = new InputFilter[currFilters.length + 1];
        System.arraycopy(currFilters, 0, newFilters, 0, currFilters.length);
        // Until bindPage replaces it, a LengthFilter of 0 rejects every typed character.
        newFilters[currFilters.length] = new InputFilter.LengthFilter(0); //placeholder, real max is set in bindPage
        notesFilters = newFilters;
        notesEdit.setFilters(newFilters);

        notesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currTxt = s.toString();
                if (missingRewardsInfo == null || (missingRewardsInfo != null && missingRewardsInfo.isVerified == false)) {
                    // The first change is kept; the next one shows the toast and clears the field.
                    // Clearing fires this callback again and sets the flag, so after that every
                    // keystroke is cleared.
                    if (typedWhileUnverified) {
                        typedWhileUnverified = false;
                        ToastUtil.showToast1(verifyMessage, context);
                        notesEdit.setText("");
                    } else {
                        typedWhileUnverified = true;
                    }
                }

                // Counts the raw text length against the server's maximum, for example "40/500".
                if (missingRewardsInfo != null) {
                    String counterStr = counterText(currTxt.length(), missingRewardsInfo.notesMaxNumChar);
                    notesCounter.setText(counterStr);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        attemptedSubmit = false;
        submitButton = (Button) ResourceUtil.getViewByString("submit_btn_id", appView, context);

        // Three photo slots, keys add_img_id_1 to add_img_id_3, which matches the count 3 passed
        // to dedupe and refreshPhotoViews.
        for (int i = 0; i < 3; i++) {
            int photoKeyNum = (i + 1);
            final String photoKey = photoKey(photoKeyNum);
            final View frame = ResourceUtil.getViewByString(photoKey, appView, context);
            final View deleteContainer = ResourceUtil.getViewByString("icon_img_delete_container", frame, context);

            deleteContainer.setVisibility(View.GONE);
            deleteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The key comes from the tag that is set when a photo is chosen for this slot;
                    // the container stays hidden until then.
                    String key = (String) deleteContainer.getTag();
                    selectedPhotos.remove(key);

                    ImageView mainImg = (ImageView) ResourceUtil.getViewByString("img_main_id", frame, context);
                    ImageView plusIcon = (ImageView) ResourceUtil.getViewByString("plus_sign_id", frame, context);

                    showPhoto(null, plusIcon, mainImg, deleteContainer, context);
                    updatePage(missingRewardsInfo);

                }
            });
            // Each slot gets its own launcher, which captures that slot's key and views.
            ActivityResultLauncher photoLauncher = PhotoAccessUtil.initPhotoAccess(context, new PhotoAccessUtil.IResponse() {
                @Override
                public void onSelection(Uri selected) {
                    if (selected != null) {

                        final String finalKey = photoKey;
                        // Works on a copy, so selectedPhotos changes only when the file check
                        // passes.
                        HashMap newPhotoMap = new HashMap(selectedPhotos);
                        newPhotoMap.put(finalKey, selected);

                        // Checks every filled slot together, so the size limit applies to the
                        // combined total.
                        FileCheckResult fileErrObj = checkFiles(finalKey, newPhotoMap, MissingRewardsFragment.this.photoLauncher, context);
                        if (fileErrObj.error == null) {
                            selectedPhotos = dedupe(3, newPhotoMap, context);
                            refreshPhotoViews(3, appView, context);
                        }
                        // Runs whether or not the check passed, to update the submit state and
                        // error labels.
                        updatePage(missingRewardsInfo);

                        // The tag is set even when the check failed; a later delete then removes a
                        // key that may not be in the map.
                        deleteContainer.setTag(finalKey);
                    }
                }
            });
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only verified users can open the photo picker; everyone else gets the verify
                    // toast.
                    if (missingRewardsInfo != null && missingRewardsInfo.isVerified) {
                        PhotoAccessUtil.launchPhotoBrowser(photoLauncher, context);
                    } else {
                        ToastUtil.showToast1(verifyMessage, context);
                    }
                }
            });
        }
        RadioGroup radioGroup = (RadioGroup) ResourceUtil.getViewByString("radio_group_id", appView, context);

        // Each goal change triggers updatePage, so the goal error label and submit state follow
        // the selection.
        populateGoals(radioGroup, context, new Refresher() {
            @Override
            public void onRefresh() {
                updatePage(missingRewardsInfo);
            }
        });

        return appView;
    }

    /**
     * Only logs whether the first permission for request code 23 was granted; nothing else
     * changes.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantedResult) {
        if (requestCode == 23 && grantedResult.length > 0) {
            boolean granted = grantedResult[0] == PackageManager.PERMISSION_GRANTED;
            Log.d(TAG, "Granted? " + granted);
        }
    }

    /**
     * Set through the static sResponseSubmitSuccess field and called with null after a successful
     * submit.
     */
    public interface ISubmitSuccess {
        void onSuccessDismiss(OfferInProgressData inProgData);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

}
