package com.elderex.app.model;

/**
 * A legacy SDK entry of the home list, with the alternative texts shown in its second state.
 */
public class GeneralSdkData {
    /**
     * Nothing is checked; any field may be null as passed, and the alt fields stand beside the
     * main ones rather than replacing them.
     */
    public final String generalSdkId;
    public final String title;
    public final String desc;
    public final String thumb;
    public final String altTitle;
    public final String altDesc;
    public final String altThumb;

    public GeneralSdkData(String generalSdkId, String title, String desc, String thumb,
                          String altTitle, String altDesc, String altThumb) {
        this.generalSdkId = generalSdkId;
        this.title = title;
        this.desc = desc;
        this.thumb = thumb;
        this.altTitle = altTitle;
        this.altDesc = altDesc;
        this.altThumb = altThumb;
    }
}
