package com.elderex.app.model;

import java.io.Serializable;

/**
 * The legacy "userAll" object, read with Gson: the user and the user's account.
 */
public class ResponseData implements Serializable {
    /**
     * Gson fills both fields by name; there are no setters, so renaming a field drops its value.
     */
    private User userInfo;
    private UserAccount userAcct;

    public User getUserInfo() {
        return userInfo;
    }

    public UserAccount getUserAcct() {
        return userAcct;
    }
}
