/*
 * Serializable result holder with a status code, an error message and a force-update flag; the
 * flag is a boxed Boolean that stays null until set, and statusCode defaults to 0.
 */
package com.elderex.app.model;

import java.io.Serializable;

public class UserAsyncResult implements Serializable {
    private String errorMsg;
    private int statusCode;
    private Boolean isForceUpdate;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Boolean getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(Boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
