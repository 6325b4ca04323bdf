/*
 * Lists the kinds of user interaction, each mapped to the string that toString returns.
 */
package com.iab.omid.library.inmarket.adsession.video;

public enum InteractionType {
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");

    String a;

    InteractionType(String value) {
        this.a = value;
    }

    @Override
    public String toString() {
        return a;
    }
}
