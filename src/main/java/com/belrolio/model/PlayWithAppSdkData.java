package com.belrolio.model;

/**
 * An SDK that pays for playing apps (entry_type_privonor, entry_type_fentavio), opened after the
 * general click precheck.
 */
public class PlayWithAppSdkData {
    private final String generalId;
    private final String generalJsonDataStr;
    /**
     * Set for the privonor entry only.
     */
    public final PlaytimeCardData mPrivonorPlaytimeData;

    /**
     * A null privonorPlaytimeData is stored as is, so readers of mPrivonorPlaytimeData must allow
     * for it.
     */
    public PlayWithAppSdkData(String generalId, String generalJsonDataStr, PlaytimeCardData privonorPlaytimeData) {
        this.generalId = generalId;
        this.generalJsonDataStr = generalJsonDataStr;
        this.mPrivonorPlaytimeData = privonorPlaytimeData;
    }

    public String getGeneralId() {
        return generalId;
    }

    public String getGeneralJsonDataStr() {
        return generalJsonDataStr;
    }
}
