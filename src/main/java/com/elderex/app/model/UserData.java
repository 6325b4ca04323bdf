package com.elderex.app.model;

import java.io.Serializable;

/**
 * The stored legacy user: the user and the user's account.
 */
public class UserData implements Serializable {
    /**
     * Gson reads and writes these fields by name; userAcct is null when the object was built from
     * the stored user entry alone.
     */
    private User userInfo;
    private UserAccount userAcct;

    public UserData(User userInfo, UserAccount userAcct) {
        this.userInfo = userInfo;
        this.userAcct = userAcct;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public UserAccount getUserAcct() {
        return userAcct;
    }
}
