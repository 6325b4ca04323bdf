/*
 * Shows a profile preferences form (offer tags, a gift card payout choice with an optional PayPal
 * email, gender, birth month and year) and submits it to the server. onResume first renders
 * whatever is already in the static form state, then fetches the profile detail page if the last
 * fetch is older than 30 minutes, copies the results into static fields and formState, and renders
 * again. Every row binder writes its views and then calls refreshSubmitState, which checks
 * formState and shows either the active or the inactive submit button. A valid submit sends
 * formState, reports through the static listener set by startFragProfileDetail, and finishes the
 * activity.
 */
package com.belrolio.ui.other;

import static com.belrolio.util.ResourceUtil.getColor2;
import static com.belrolio.util.ResourceUtil.getDrawableIdFromString;
import static com.belrolio.util.ResourceUtil.getLayoutIdFromString;
import static com.belrolio.util.ResourceUtil.getViewByString;
import static com.belrolio.util.ResourceUtil.getViewIdFromString;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.R;
import com.belrolio.http_request.PageRequest;
import com.belrolio.http_request.ProfileUpdateRequest;
import com.belrolio.localcache.DbBonusPage;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.GiftCardPreferenceData;
import com.belrolio.model.OfferTagData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.GiftCardPreferenceDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.OfferTagPreferenceDialogUtil;
import com.belrolio.utils_dialog.PayPalInputDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProfileDetailActivity extends AppCompatActivity {

    /**
     * Choice lists from the last successful fetch. They are null until then, and a null
     * giftCardPreferenceChoices is what renderForm, handleOnResume and the gift card click handler
     * treat as "page data not loaded yet".
     */
    static ArrayList giftCardPreferenceChoices;
    static ArrayList offerTagChoices;
    /**
     * Birth year bounds from the fetch, both 0 before it. The year dropdown lists
     * youngestBirthYear down to oldestBirthYear+1, then a "< oldest+1" label that readYearText
     * maps back to oldestBirthYear.
     */
    private static int youngestBirthYear, oldestBirthYear;
    /**
     * Copied from the fetched page; after a successful submit it selects RETURN_AND_REFRESH (true)
     * or RETURN_ONLY (false) for the listener.
     */
    private static boolean triggerRefresh;
    private View rootView;
    /**
     * Static, so selections outlive this activity instance and can be read by the static helpers
     * computeValidity and submitProfile without an activity reference.
     */
    static ProfileFormState formState = new ProfileFormState();

    private PageRequest pageRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name through ResourceUtil, and every view below is looked up
        // by name under rootView in the same way.
        setContentView(getLayoutIdFromString("profile_activity_user_profile", this));
        rootView = findViewById(android.R.id.content);

        ThemeWidgetUtil.initStatusBarColor(this);
        setupAppBar(LocStringUtil.getLocString0(R.string.appbar_profile_preferences, this), this);

        pageRequest = new PageRequest();
        final AppCompatActivity activity = this;
        //preferences category choice
        View preferences_category_container = getViewByString("profile_category_preference_container", rootView, activity);
        // The dialog edits the current selection against offerTagChoices. On confirm, the returned
        // list replaces formState.selectedOfferTags and the row is re-bound, which also
        // re-evaluates the submit button.
        preferences_category_container.setOnClickListener(v -> {
            OfferTagPreferenceDialogUtil.showOfferTagPreference(formState.selectedOfferTags, offerTagChoices, ProfileDetailActivity.this, new OfferTagPreferenceDialogUtil.IResponse() {
                @Override
                public void onClick(ArrayList selectedOfferTags) {
                    formState.selectedOfferTags = selectedOfferTags;
                    bindOfferTagRow(formState.selectedOfferTags, preferences_category_container, rootView, activity);
                }
            });
        });
        //giftcard preference
        View preference_giftcard_container = getViewByString("profile_giftcard_preference_container", rootView, activity);
        preference_giftcard_container.setOnClickListener(v -> {
            // Choices arrive only with the fetch, so until onSuccess has run the dialog cannot be
            // built and a loading toast is shown instead.
            if (giftCardPreferenceChoices == null) {
                ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.profile_preference_loading_msg, activity), activity);
                return;
            }
            // Pre-selects the current choice by id; -1 when nothing is selected or the id is
            // absent from the list.
            int selectedIndex = indexOfGiftCard(formState.selectedGiftCardPreference, giftCardPreferenceChoices);
            GiftCardPreferenceDialogUtil.showGiftCardPreference(selectedIndex, giftCardPreferenceChoices, activity, new GiftCardPreferenceDialogUtil.IResponse() {
                @Override
                public void onClick(GiftCardPreferenceData selectedGiftcardChoice) {
                    //showing input paypal email address
                    if (selectedGiftcardChoice.brandType.equals("PAYPAL")) {
                        PayPalInputDialogUtil.showPayPalInput(GlobalVar.sPayPalEmail, activity, new PayPalInputDialogUtil.IResponse() {
                            @Override
                            public void onClickConfirm(String enteredPayPalEmail) {
                                GlobalVar.sPayPalEmail = enteredPayPalEmail;
                                formState.selectedGiftCardPreference = selectedGiftcardChoice;
                                bindGiftCardRow(formState.selectedGiftCardPreference, rootView, activity);
                            }
                        });
                    }
                    else {
                        // Any other brand is committed at once; bindGiftCardRow then hides the
                        // PayPal sub-row.
                        formState.selectedGiftCardPreference = selectedGiftcardChoice;
                        bindGiftCardRow(formState.selectedGiftCardPreference, rootView, activity);
                    }
                }
            });
        });
        //paypal address
        View paypal_address_container = getViewByString("paypal_address_input_container", rootView, activity);
        // The PayPal row reacts only while the current choice is PAYPAL. It reopens the email
        // dialog prefilled with GlobalVar.sPayPalEmail and re-binds so the new email replaces the
        // placeholder.
        paypal_address_container.setOnClickListener(v -> {
            if (formState.selectedGiftCardPreference == null || !formState.selectedGiftCardPreference.brandType.equals("PAYPAL")) {
                return;
            }
            if (!formState.selectedGiftCardPreference.brandType.equals("PAYPAL")) return;
            PayPalInputDialogUtil.showPayPalInput(GlobalVar.sPayPalEmail, activity, new PayPalInputDialogUtil.IResponse() {
                @Override
                public void onClickConfirm(String enteredPayPalEmail) {
                    GlobalVar.sPayPalEmail = enteredPayPalEmail;
                    bindGiftCardRow(formState.selectedGiftCardPreference, rootView, activity);
                }
            });
        });

        //gender
        RadioGroup genderGroup = getViewByString("gender_group", rootView, activity);
        final RadioButton gender_male = getViewByString("gender_male", rootView, activity);
        final RadioButton gender_female = getViewByString("gender_female", rootView, activity);

        // Gives a haptic tick on the newly checked button, then re-reads gender from the group's
        // checked id through genderFromRadio and refreshes validity. setChecked calls in
        // populateForm also land here.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == gender_male.getId()) {
                gender_male.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            } else if (checkedId == gender_female.getId()) {
                gender_female.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            }
            RadioGroup radioGroup = getViewByString("gender_group", rootView, activity);
            formState.gender = genderFromRadio(radioGroup, activity);
            refreshSubmitState(rootView, activity);
        });

        //submit button
        Button submit_button = getViewByString("submit_profile_btn", rootView, activity);
        submit_button.setOnClickListener(v -> {
            // Validity is recomputed at click time, and only a fully valid form reaches
            // submitProfile; otherwise a toast asks the user to complete the form.
            ValidationResult validationResult = refreshSubmitState(rootView, activity);
            if (validationResult.isValid) {
                submitProfile(activity);
            }
            else {
                //form not complete
                ToastUtil.showToast1("Pleaes complete the form", activity);
            }

        });
        Button submit_button_inactive = getViewByString("submit_profile_btn_inactive", rootView, activity);
        // Shown in place of the real button while the form is incomplete; it only gives haptic
        // feedback.
        submit_button_inactive.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

    /**
     * Renders in two passes: first from the cached static state, then, if stale, from a fresh
     * fetch.
     */
    public void handleOnResume() {
        //UI using last formState data
        if (giftCardPreferenceChoices != null) {
            renderForm(formState);
        }
        else {
            hideSubmitButton();
        }
        // Skips the fetch when lastUpdateTimeMs is within 1800000 ms (30 minutes). It is set only
        // by a successful fetch and reset to 0 after a successful submit.
        if(!TimeUtil.timeStampIsOutdated(1800000L, lastUpdateTimeMs)) {
            refreshSubmitState(rootView, this);
            return;
        }

        //UI after backend fetch
        final Activity activity = this;
        // The loader shows on start and hides in onFinally. On error, a dialog is shown and the
        // static state keeps its previous values.
        pageRequest.fetchPageProfileDetail(this, new PageRequest.IRequestResponse() {
            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(activity);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errObj) {
                ErrorDialogUtil.showErrorDialog2(errObj, activity);
            }

            @Override
            public void onSuccess(PageRequest.ResponseInfo responseInfo) {
                PageRequest.ProfileDetailPageInfo pageInfo = ((PageRequest.ProfileDetailPageInfo)responseInfo.mProfileDetailInfo);


                // The server's stored email overwrites any email entered locally since the last
                // fetch.
                GlobalVar.sPayPalEmail = pageInfo.paypalEmail;
                lastUpdateTimeMs = TimeUtil.getCurrentTimeMs();

                giftCardPreferenceChoices = pageInfo.giftCardPreferenceChoiceList;
                offerTagChoices = pageInfo.offerTagChoiceList;

                youngestBirthYear = pageInfo.youngestChoiceBirthYear;
                oldestBirthYear = pageInfo.oldestChoiceBirthYear;
                triggerRefresh = pageInfo.isTriggerRefresh;

                formState.selectedOfferTags = pageInfo.offerTagSelectedList;
                formState.selectedGiftCardPreference = pageInfo.giftCardPreferenceSelectedData;

                // Replaces the server's selected object with the matching instance from the choice
                // list, matched by id, so later lookups work on the same list. With no match the
                // selection is cleared and the form stays invalid until the user picks one.
                int giftcardIndex = indexOfGiftCard(formState.selectedGiftCardPreference, giftCardPreferenceChoices);
                if (giftcardIndex >= 0) {
                    formState.selectedGiftCardPreference = (GiftCardPreferenceData) giftCardPreferenceChoices.get(giftcardIndex);
                }
                else {
                    formState.selectedGiftCardPreference = null;
                }

                formState.gender = pageInfo.gender;
                // Negative month or year values mean "not set" and leave the earlier formState
                // values in place. The month is zero-padded to match the dropdown entries, for
                // example 3 becomes "03".
                if (pageInfo.monthVal >= 0) {
                    formState.birthMonth = String.format("%02d", pageInfo.monthVal);
                }
                if (pageInfo.yearVal >= 0) {
                    // Stored as plain digits, for example 1990 becomes "1990", so it can match a
                    // numeric dropdown entry in populateForm.
                    formState.birthYear = String.valueOf(pageInfo.yearVal);
                }
                renderForm(formState);
                refreshSubmitState(rootView, activity);
            }
        });
    }


    private static long lastUpdateTimeMs;

    /**
     * Binds from the given state only once the choice lists exist; otherwise it just shows the
     * inactive submit button.
     */
    private void renderForm(ProfileFormState form_state) {
        if (giftCardPreferenceChoices != null) {
            populateForm(form_state);
        }
        else {
            hideSubmitButton();
        }

    }

    /**
     * tags must be non-null. The list is sorted in place by tagId, ignoring case, so the caller's
     * list, usually formState.selectedOfferTags, is reordered too. A non-empty list gets an edit
     * icon and its display names; an empty one gets a plus icon and the placeholder text.
     */
    static void bindOfferTagRow(final ArrayList tags, View preferences_category_container, View rootView, Activity activity) {
        ImageView action_icon = getViewByString("profile_category_preference_icon1", preferences_category_container, activity);
        TextView value_text_view = getViewByString("category_preference_placeholder", preferences_category_container, activity);

        if (tags.size() > 0) {
            Collections.sort(tags, new Comparator<OfferTagData>() {
                @Override
                public int compare(OfferTagData lhs, OfferTagData rhs) {
                    return lhs.tagId.compareToIgnoreCase(rhs.tagId);
                }
            });

            String value_str = "";
            int resIconId = getDrawableIdFromString("icon_edit", activity);
            Drawable icon = ResourceUtil.getDrawable1(resIconId, activity);
            DrawableUtil.tintDrawableColor(ResourceUtil.getColor2("profile_add_preference_icon_tint", activity), icon);
            action_icon.setImageDrawable(icon);

            // A separator follows every item but the last, for example tags A, B, C give "A, B,
            // C".
            for (int q=0; q<tags.size(); q++) {
                OfferTagData offer_tag = (OfferTagData)tags.get(q);
                if (q < tags.size() - 1) {
                    value_str += offer_tag.tagChoiceDisp + ", ";
                }
                else {
                    value_str += offer_tag.tagChoiceDisp;
                }
            }
            value_text_view.setText(value_str);
        } else {
            int resIconId = getDrawableIdFromString("icon_plus_sign", activity);
            Drawable icon = ResourceUtil.getDrawable1(resIconId, activity);
            DrawableUtil.tintDrawableColor(getColor2("text_secondary", activity), icon);
            action_icon.setImageDrawable(icon);
            value_text_view.setText(LocStringUtil.getLocString0(R.string.profile_category_placeholder, activity));
        }
        ProfileDetailActivity.refreshSubmitState(rootView, activity);
    }


    /**
     * Shows "title (country)" or the placeholder. The PayPal sub-row is visible only for the
     * PAYPAL brand, and its pulse animation shows while GlobalVar.sPayPalEmail is null and hides
     * once an email is set.
     */
    static void bindGiftCardRow(GiftCardPreferenceData giftcarc_data, View rootView, Activity activity) {
        TextView giftcard_placeholder = getViewByString("giftcard_preference_placeholder", rootView, activity);
        View paypal_address_container = getViewByString("paypal_address_input_container", rootView, activity);
        if (giftcarc_data != null) {
            giftcard_placeholder.setText(giftcarc_data.title + " (" + giftcarc_data.country + ")");
            if (giftcarc_data.brandType.equals("PAYPAL")) {
                TextView paypal_address_tv = getViewByString("paypal_address_value", paypal_address_container, activity);
                View animation_paypal_pulse = getViewByString("animation_paypal_pulse", paypal_address_container, activity);
                paypal_address_container.setVisibility(View.VISIBLE);

                if (GlobalVar.sPayPalEmail != null) {
                    paypal_address_tv.setText(GlobalVar.sPayPalEmail);
                    animation_paypal_pulse.setVisibility(View.GONE);
                }
                else {
                    paypal_address_tv.setText(LocStringUtil.getLocString0(R.string.rewards_paypal_placeholder, activity));
                    animation_paypal_pulse.setVisibility(View.VISIBLE);
                }
            }
            else {
                paypal_address_container.setVisibility(View.GONE);
            }
        }
        else {
            giftcard_placeholder.setText(LocStringUtil.getLocString0(R.string.profile_giftcard_placeholder, activity));
            paypal_address_container.setVisibility(View.GONE);
        }
        refreshSubmitState(rootView, activity);
    }

    /**
     * Re-binds every row from the given state and builds fresh dropdown adapters on each call, so
     * it can run on every resume.
     */
    private void populateForm(ProfileFormState form_state) {
        final Activity activity = this;
        //category preferences
        View preferences_category_container = getViewByString("profile_category_preference_container", rootView, activity);
        bindOfferTagRow(form_state.selectedOfferTags, preferences_category_container, rootView, activity);

        //giftcard preference
        bindGiftCardRow(form_state.selectedGiftCardPreference, rootView, activity);
        // Only the exact values "male" and "female" check a button; any other value leaves the
        // group as it is. Checking a button fires the group's listener, which writes gender back
        // into formState.
        if (form_state.gender != null) {
            if (form_state.gender.equals("male")) {
                RadioButton gender_male = getViewByString("gender_male", rootView, activity);
                gender_male.setChecked(true);
            } else if (form_state.gender.equals("female")) {
                RadioButton gender_female = getViewByString("gender_female", rootView, activity);
                gender_female.setChecked(true);
            }
        }
        //choices
        ArrayList month_choices = new ArrayList();
        // Builds the entries "01" to "12" by formatting m+1 with two digits.
        for (int m=0; m<12; m++) {
            String val = String.format("%02d", m+1);
            month_choices.add(val);
        }
        //birth month
        TextInputLayout text_input_layout = getViewByString("dropdown_month", rootView, activity); //TextInputLayout
        AutoCompleteTextView autocomplete_tv = getViewByString("dropdown_text_id", text_input_layout, activity); //AutoCompleteTextView
        // setText with filtering off keeps the list from popping up. Input type 0 stops keyboard
        // entry, so values come only from the list. The "MM" placeholder counts as unset in
        // computeValidity.
        if (form_state.birthMonth != null) {
            autocomplete_tv.setText(form_state.birthMonth, false);
            autocomplete_tv.setInputType(0);
        }
        else {
            autocomplete_tv.setText("MM", false);
            autocomplete_tv.setInputType(0);
        }
        bindDropdown(autocomplete_tv, month_choices, rootView, activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                formState.birthMonth = readMonthText(rootView, activity);
                refreshSubmitState(rootView, activity);
            }
        });
        //birth year
        ArrayList birth_year_choices = new ArrayList();
        // For example, with youngest 2010 and oldest 1920 this lists "2010" down to "1921", and
        // the label "< 1921" is appended after it. If youngest is not above oldest, only the label
        // is listed.
        for (int year=youngestBirthYear; year>oldestBirthYear; year--) {
            String year_str = String.valueOf(year);
            birth_year_choices.add(year_str);
        }
        String older_option_str = formatOlderThanLabel(oldestBirthYear);
        birth_year_choices.add(older_option_str);
        text_input_layout = getViewByString("dropdown_year", rootView, activity); //TextInputLayout
        autocomplete_tv = getViewByString("dropdown_text_id", text_input_layout, activity); //AutoCompleteTextView
        if (form_state.birthYear != null) {
            // An exact match is shown as is. A parsed year newer than the first entry shows the
            // first entry. Anything else, including oldestBirthYear itself ("1920" in the example)
            // or text that won't parse, shows the last entry, the older-than label.
            int match_index = ProfileDetailActivity.indexOfString(form_state.birthYear, birth_year_choices);
            String displayYear = null;
            if (match_index >= 0) {
                displayYear = (String)birth_year_choices.get(match_index);
            }
            else {
                try {
                    int birthYearVal = Integer.parseInt(formState.birthYear);
                    if (birthYearVal > Integer.parseInt((String)birth_year_choices.get(0))) {
                        //younger than allowed, pick youngest
                        displayYear = (String)birth_year_choices.get(0);
                    }
                    else {//fall back to oldest
                        displayYear = (String)birth_year_choices.get(birth_year_choices.size()-1);
                    }
                }
                catch (Exception ex) {
                    displayYear = (String)birth_year_choices.get(birth_year_choices.size()-1);
                }
            }

            // Only the display changes; formState.birthYear keeps its stored value until the user
            // picks an item.
            autocomplete_tv.setText(displayYear, false);
            autocomplete_tv.setInputType(0);
        }
        else {
            autocomplete_tv.setText("YYYY", false);
            autocomplete_tv.setInputType(0);
        }
        // A pick reads the text back through readYearText, which turns the older-than label into
        // the oldest year.
        bindDropdown(autocomplete_tv, birth_year_choices, rootView, activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                formState.birthYear = readYearText(rootView, activity);
                refreshSubmitState(rootView, activity);
            }
        });
    }


    /**
     * Expects selectedGiftCardPreference to be non-null, which the submit button guarantees by
     * calling this only after computeValidity passes. The PayPal email is sent only for the PAYPAL
     * brand; other brands send null.
     */
    private static void submitProfile(final Activity activity) {
        ProfileUpdateRequest pageRequest = new ProfileUpdateRequest();
        String giftcard_preference_id = formState.selectedGiftCardPreference.giftCardPreferenceId;
        String paypal_email_to_use = null;
        if (formState.selectedGiftCardPreference.brandType.equals("PAYPAL")) {
            paypal_email_to_use = GlobalVar.sPayPalEmail;
        }
        pageRequest.sendProfileInfo(formState.selectedOfferTags, giftcard_preference_id, paypal_email_to_use, formState.gender, formState.birthMonth, formState.birthYear, null, activity, new ProfileUpdateRequest.IRequestResponse() {
            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(activity);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObj) {
                ErrorDialogUtil.showErrorDialog2(errorObj, activity);
            }

            @Override
            public void onSuccess(ProfileUpdateRequest.ResponseInfo responseInfo) {
                // On success, removes the profile-survey reminder and notifies responseListener,
                // which must have been set by startFragProfileDetail. It then finishes the
                // activity, zeroes lastUpdateTimeMs for the next staleness check, saves the
                // returned user JSON and shows a confirmation toast.
                DbBonusPage.deleteSingleReminder("reminder_profile_survey");
                if (triggerRefresh) {
                    responseListener.onSuccessProfileUpdate(CompletionResponseType.RETURN_AND_REFRESH, responseInfo.profileRewardLevelStatData);
                    activity.finish();
                }
                else {
                    responseListener.onSuccessProfileUpdate(CompletionResponseType.RETURN_ONLY, responseInfo.profileRewardLevelStatData);
                    activity.finish();
                }
                lastUpdateTimeMs = 0;
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);
                ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.profile_success_profile_updated, activity), activity);
            }
        });
    }

    /**
     * Attaches the item-click handler and a new adapter over choices, replacing any adapter set by
     * an earlier populateForm call.
     */
    private static void bindDropdown(AutoCompleteTextView autocomplete_tv, ArrayList choices, final View rootView, final Activity activity, AdapterView.OnItemClickListener onItemClickListener) {
        autocomplete_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        autocomplete_tv.setOnItemClickListener(onItemClickListener);
        ArrayAdapter dropdown_adapter = createDropdownAdapter(choices, activity);
        autocomplete_tv.setAdapter(dropdown_adapter);
    }

    /**
     * Called from the month item-click handler, so the text is the chosen entry, such as "07".
     */
    private static String readMonthText(View rootView, Activity activity) {
        TextInputLayout text_input_layout = getViewByString("dropdown_month", rootView, activity);
        AutoCompleteTextView autocomplete_tv = getViewByString("dropdown_text_id", text_input_layout, activity);
        String text_val = autocomplete_tv.getText().toString();
        return text_val;
    }

    /**
     * Reverses formatOlderThanLabel: with oldest 1920, "< 1921" becomes "1920". Numeric entries
     * are returned unchanged.
     */
    private static String readYearText(View rootView, Activity activity) {
        TextInputLayout text_input_layout = getViewByString("dropdown_year", rootView, activity);
        final AutoCompleteTextView autocomplete_tv = getViewByString("dropdown_text_id", text_input_layout, activity);
        if (autocomplete_tv.getText().toString().equals(formatOlderThanLabel(oldestBirthYear))) {
            return String.valueOf(oldestBirthYear);
        }
        return autocomplete_tv.getText().toString();
    }

    private void hideSubmitButton() {
        setSubmitButtonState(false, rootView, this);
    }


    /**
     * Returns the result as well as updating the buttons, so the submit handler can decide from
     * the same check.
     */
    private static ValidationResult refreshSubmitState(View rootView, Activity activity) {
        ValidationResult validation_result = computeValidity(rootView, activity);
        if (validation_result.isValid) {
            setSubmitButtonState(true, rootView, activity);
        }
        else {
            setSubmitButtonState(false, rootView, activity);
        }
        return validation_result;
    }


    /**
     * Valid only when tags are non-empty, a gift card is chosen, gender is set, and month and year
     * are set and not their "MM" or "YYYY" placeholders.
     */
    private static ValidationResult computeValidity(View rootView, Activity activity) {
        boolean validity = true;
        if (formState.selectedOfferTags == null || formState.selectedOfferTags.size() == 0) {
            //category not picked
            validity = false;
        }
        if (formState.selectedGiftCardPreference == null) {
            //giftcard preference not picked
            validity = false;
        }
        if (formState.gender == null) {
            validity = false;
        }
        if (formState.birthMonth == null || formState.birthMonth.equals("MM")) {
            //birth month not picked
            validity = false;
        }
        if (formState.birthYear == null || formState.birthYear.equals("YYYY")) {
            //birth year not picked
            validity = false;
        }
        ValidationResult validation_result = new ValidationResult(validity);
        return validation_result;
    }

    // shows either the active or the inactive submit button
    private static void setSubmitButtonState(boolean showActive, View rootView, Context context) {
        // Both buttons are always present in the layout; exactly one of them is visible after this
        // call.
        Button submit_button = getViewByString("submit_profile_btn", rootView, context);
        Button submit_button_inactive = getViewByString("submit_profile_btn_inactive", rootView, context);
        if (showActive) {
            submit_button.setVisibility(View.VISIBLE);
            submit_button_inactive.setVisibility(View.GONE);
            return;
        }
        submit_button.setVisibility(View.GONE);
        submit_button_inactive.setVisibility(View.VISIBLE);
    }

    private static ArrayAdapter createDropdownAdapter(ArrayList choices, Activity activity) {
        // Each dropdown row uses a layout resolved by name.
        int str_id = ResourceUtil.getLayoutIdFromString("component_dropdown_adapter_entry", activity);
        return new ArrayAdapter(activity, str_id, choices);
    }

    /**
     * Returns the first index whose String equals str_val, or -1. Every element must be a String
     * because of the cast.
     */
    private static int indexOfString(String str_val, ArrayList str_list) {
        int index = -1;
        for (int i=0; i<str_list.size(); i++) {
            String in_array_str = (String)str_list.get(i);
            if (in_array_str.equals(str_val)) {
                return i;
            }
        }
        return index;
    }

    /**
     * For example, 1920 gives "< 1921", meaning born before the last numeric year in the list.
     */
    private static String formatOlderThanLabel(int year_value) {
        return "< " + (year_value + 1);
    }

    /**
     * Compares the checked id with the ids resolved by name. No checked button (-1) or any other
     * id gives null, which keeps the form invalid.
     */
    private static String genderFromRadio(RadioGroup radioGroup, Activity activity) {
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        String gender = null;
        if (checkedRadioButtonId == getViewIdFromString("gender_male", activity)) {
            gender = "male";
        } else if (checkedRadioButtonId == getViewIdFromString("gender_female", activity)) {
            gender = LocStringUtil.getLocString0(R.string.profile_female, activity);
            gender = "female";
        } else {
            gender = null;
        }
        return gender;
    }


    /**
     * Matches by giftCardPreferenceId, not by reference, so a server copy matches its list
     * instance. A null target gives -1; the list must be non-null.
     */
    static int indexOfGiftCard(GiftCardPreferenceData target, ArrayList<GiftCardPreferenceData> giftCardList) {
        if (target == null) return -1;
        for (int q=0; q<giftCardList.size(); q++) {
            GiftCardPreferenceData item = giftCardList.get(q);
            if (item.giftCardPreferenceId.equals(target.giftCardPreferenceId)) return q;
        }
        return -1;
    }

    /**
     * The private constructor limits creation to ProfileDetailActivity, which keeps a single
     * static instance in formState.
     */
    static class ProfileFormState {
        public ArrayList selectedOfferTags;
        public static String gender;
        public GiftCardPreferenceData selectedGiftCardPreference;
        public static String birthMonth, birthYear;

        private ProfileFormState() {}
    }

    /**
     * The app bar's navigation action finishes the activity without submitting.
     */
    private static void setupAppBar(String titleStr, AppCompatActivity activity) {
        AppBarLayout appBarLayout = (AppBarLayout)activity.findViewById(R.id.appbar_default);
        ThemeWidgetUtil.initAppBarDefault(appBarLayout, titleStr, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, activity);
    }


    /**
     * Passed to the launcher's listener to say whether it should refresh after returning.
     */
    public enum CompletionResponseType {
        RETURN_AND_REFRESH, RETURN_ONLY, NONE
    }


    public interface IResponse { void onSuccessProfileUpdate(CompletionResponseType response_type, ProfileRewardLevelStatData profileRewardLevelStatData); }
    private static IResponse responseListener;
    /**
     * The listener is stored statically before launch and called by submitProfile on success.
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    public static void startFragProfileDetail(Context launchingFragment, IResponse responseListener) {
        ProfileDetailActivity.responseListener = responseListener;
        Intent intent = new Intent(launchingFragment, ProfileDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        launchingFragment.startActivity(intent);
    }

    /**
     * Immutable holder for the outcome of computeValidity.
     */
    private static class ValidationResult {
        public final boolean isValid;
        public ValidationResult(boolean isValid) {
            this.isValid = isValid;
        }
    }
}
