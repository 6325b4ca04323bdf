// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) host-side user profile.
package com.zenvitec.buzzscreen.extension;

public class UserProfile {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public UserProfile setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void sync() {
        BuzzScreenHost.sync(this);
    }
}
