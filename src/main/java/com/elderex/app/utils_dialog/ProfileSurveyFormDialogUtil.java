/*
 * Shows a profile form dialog that cannot be cancelled; it asks for gender with radio buttons and
 * birth month and year with read-only dropdowns. The chosen month and year live in static fields
 * shared within the package. The dropdown listeners write them, SubmitClickListener reads them to
 * validate and build a confirmation, ConfirmDialogResponse passes them on, and the cancel button
 * clears them. Gender is not stored; it is read from the radio group only when submit is clicked,
 * through getSelectedGender.
 */
package com.elderex.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefGroupStrings;
import com.elderex.app.model.StringsInfoData;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.util.LocStringUtil;

import java.util.ArrayList;

public class ProfileSurveyFormDialogUtil {

    /**
     * The year picked in the year dropdown, or null before any pick and after cancel. Other
     * classes read it through getSelectedYear.
     */
    private static String selectedYear;
    /**
     * The month label picked in the month dropdown, "01" to "12", or null. It is package-visible,
     * so SubmitClickListener and ConfirmDialogResponse read it directly.
     */
    static String selectedMonth;

    /**
     * Pairs the fixed value passed back, "male" or "female", with the localized label shown in the
     * confirmation message.
     */
    static class GenderOption {
        //gender option picked in the form
        public final String value, label;  //submitted value, shown label

        public GenderOption(String val, String label) {
            this.value = val;
            this.label = label;
        }
    }
    /**
     * onSubmitProfileValid receives the form dialog itself, and nothing here dismisses it on that
     * path, so the receiver decides when to close it. onSubmitProfileError gets a localized
     * message while the form stays open.
     */
    public interface IProfileDialogResponse {
        void onSubmitProfileValid(AlertDialog dialog, String genderVal, String month, String year);
        void onSubmitProfileError(String errMsg);
    }

    static String getSelectedYear() {
        return selectedYear;
    }
    /**
     * Returns null when neither gender button is checked (checked id -1); SubmitClickListener
     * reports that as a missing gender.
     */
    static GenderOption getSelectedGender(RadioGroup group, Activity parentActivity) {
        int radioid = group.getCheckedRadioButtonId();
        GenderOption selected = null;
        if (radioid == R.id.gender_male) {
            String toString = LocStringUtil.getLocString0(R.string.profile_male, parentActivity);
            selected = new GenderOption("male", toString);
        } else if (radioid == R.id.gender_female) {
            String toString = LocStringUtil.getLocString0(R.string.profile_female, parentActivity);
            selected = new GenderOption("female", toString);
        }
        return selected;
    }
    public static void showDobGenderDialog(IProfileDialogResponse listener, Activity parentActivity) {
        View alertDlgView = parentActivity.getLayoutInflater().inflate(R.layout.dialog_profile_survey_form, null);
        final AlertDialog dialog = new AlertDialog.Builder(parentActivity).create();
        // Back and outside touches do not close this dialog. It is closed by the cancel button or
        // by code holding the dialog reference.
        dialog.setCancelable(false);

        StringsInfoData sci = SharedPrefGroupStrings.getGroupStringsData(parentActivity);
        TextView msgText = (TextView) alertDlgView.findViewById(R.id.profile_dialog_msg);
        msgText.setText(sci.enterProfileSurveyMsg);

        //gender selection
        final RadioGroup group = (RadioGroup) alertDlgView.findViewById(R.id.gender_group);

        //DROP-DOWN: MONTH, "01" to "12"
        final ArrayList<String> months = new ArrayList<>();
        // Builds twelve zero-padded labels: imonth 0 gives "01" and imonth 11 gives "12". The
        // label itself becomes selectedMonth.
        for (int imonth = 0; imonth<12; imonth++) {
            String num = String.format("%02d", (imonth + 1));
            months.add(num);
        }
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String> (parentActivity, R.layout.dropdown_adapter_entry, months);
        TextInputLayout til = (TextInputLayout) alertDlgView.findViewById(R.id.dropdown_month);
        AutoCompleteTextView dropdown =  (AutoCompleteTextView) til.findViewById(R.id.dropdown_text_id);
        dropdown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    Log.d("HELLO", "has click");
                }
            }
        });
        // The "MM" placeholder is set with filtering off so it does not narrow the dropdown list.
        // Input type 0 blocks typing, so only a list pick can set the month.
        dropdown.setText("MM", false);
        dropdown.setInputType(0);
        dropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows the same unfiltered list, so position indexes months directly.
                selectedMonth =  months.get(position);
            }
        });
        dropdown.setAdapter(itemsAdapter);

        //DROP-DOWN: YEAR
        final ArrayList<String> years = new ArrayList<>();
        // Adds 2008 down to 1951, newest first: 58 entries. "< 1951" then sits at index 58, making
        // the list 59 long.
        for (int iyear = 2008; iyear >= 1951;--iyear) {
            years.add(String.valueOf(iyear));
        }
        years.add("< 1951");
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String> (parentActivity, R.layout.dropdown_adapter_entry, years);
        TextInputLayout til_year = (TextInputLayout) alertDlgView.findViewById(R.id.dropdown_year);

        AutoCompleteTextView dropdown_year = (AutoCompleteTextView) til_year.findViewById(R.id.dropdown_text_id);
        dropdown_year.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    Log.d("HELLO", "has click");
                }
            }
        });
        dropdown_year.setText("YYYY", false);
        dropdown_year.setInputType(0);
        dropdown_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry is the "< 1951" label. Picking it shows and stores "1950"
                // instead, so selectedYear is always a four-digit year.
                if (position == years.size()-1) {
                    //last selection: "< 1951"
                    dropdown_year.setText(String.valueOf(1950), false);
                    selectedYear = String.valueOf(1950);
                } else {
                    selectedYear =  years.get(position);
                }
            }
        });
        dropdown_year.setAdapter(yearAdapter);

        TextView submit_btn = (TextView) alertDlgView.findViewById(R.id.submit_profile_btn);
        // Validation and the confirmation step happen in SubmitClickListener, which gets the radio
        // group, the listener and this form dialog.
        submit_btn.setOnClickListener(new SubmitClickListener(group, parentActivity, listener, dialog));

        TextView cancel_btn = (TextView) alertDlgView.findViewById(R.id.cancel_profile_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing both statics means the next form starts with no month or year. Gender
                // is not stored, so there is nothing else to reset.
                selectedMonth = null;
                selectedYear = null;
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setView(alertDlgView);
        dialog.show();
    }
}
