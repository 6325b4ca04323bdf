package com.elderex.app.model;

/**
 * A play the user has started: the app's package and when the play began.
 */
public class ElderexPlayActive {
    /**
     * Both values are fixed at construction; created is stored as given, unparsed.
     */
    private String pkgName;
    private String created;

    public ElderexPlayActive(String pkgName, String created) {
        this.pkgName = pkgName;
        this.created = created;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getCreated() {
        return created;
    }
}
