package com.belrolio.model;

/**
 * A survey wall from an SDK, opened after the general click precheck.
 */
public class SurveySdkData {

    /**
     * Texts of the dialog shown once before a survey wall that may screen the user out.
     */
    public static class ScreenoutDisregardDialogData {
        public final String dialogTitle;
        public final String dialogMsg;

        public ScreenoutDisregardDialogData(String dialogTitle, String dialogMsg) {
            this.dialogTitle = dialogTitle;
            this.dialogMsg = dialogMsg;
        }
    }

    public final String generalId;
    public final String generalJsonDataStr;
    public final boolean isMinoLinCurrencySale;
    public final ScreenoutDisregardDialogData screenoutDisregardDialogData;

    public SurveySdkData(String generalId, String generalJsonDataStr, boolean isMinoLinCurrencySale,
                         ScreenoutDisregardDialogData screenoutDisregardDialogData) {
        this.generalId = generalId;
        this.generalJsonDataStr = generalJsonDataStr;
        this.isMinoLinCurrencySale = isMinoLinCurrencySale;
        this.screenoutDisregardDialogData = screenoutDisregardDialogData;
    }
}
