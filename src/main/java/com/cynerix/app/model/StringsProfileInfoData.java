/*
 * Holds six strings, grouped as three button texts and three dialog messages, in final fields that
 * are set once by the constructor.
 */
package com.cynerix.app.model;

public class StringsProfileInfoData {
    public final String btnRewardLevelText;
    public final String btnRewardLevelTextPart1;
    public final String btnRewardLevelTextPart2;

    public final String dialogRewardLevelMsg1;
    public final String dialogRewardLevelMsg2;
    public final String dialogRewardLevelMsg3;

    /**
     * Arguments are stored as given, in the same order, with no null or empty checks, so callers
     * must supply every value they need.
     */
    public StringsProfileInfoData(String btnRewardLevelText,
                                  String btnRewardLevelTextPart1,
                                  String btnRewardLevelTextPart2,
                                  String dialogRewardLevelMsg1,
                                  String dialogRewardLevelMsg2,
                                  String dialogRewardLevelMsg3) {
        this.btnRewardLevelText = btnRewardLevelText;
        this.btnRewardLevelTextPart1 = btnRewardLevelTextPart1;
        this.btnRewardLevelTextPart2 = btnRewardLevelTextPart2;

        this.dialogRewardLevelMsg1 = dialogRewardLevelMsg1;
        this.dialogRewardLevelMsg2 = dialogRewardLevelMsg2;
        this.dialogRewardLevelMsg3 = dialogRewardLevelMsg3;
    }
}
