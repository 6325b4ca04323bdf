package com.belrolio.model;

/**
 * The play-time card of a play-with-app SDK, with the dialogs shown before it opens.
 */
public class PlaytimeCardData {
    public final String title;
    public final String desc1;
    public final PlaytimeDialogData ptIntroDialogData;
    public final PlaytimeDialogData ptDisclaimerDialogData;

    /**
     * No null check: a dialog passed as null is stored as null.
     */
    public PlaytimeCardData(String title, String desc1, PlaytimeDialogData ptIntroDialogData,
                            PlaytimeDialogData ptDisclaimerDialogData) {
        this.title = title;
        this.desc1 = desc1;
        this.ptIntroDialogData = ptIntroDialogData;
        this.ptDisclaimerDialogData = ptDisclaimerDialogData;
    }
}
