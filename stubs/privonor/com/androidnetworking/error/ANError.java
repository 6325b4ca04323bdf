// Stand-in for Fast Android Networking's ANError (com.androidnetworking.error; the library is served by no registry
// reached here): the error a request ends with, with its HTTP status (0 when there was no answer).
package com.androidnetworking.error;

public class ANError extends Exception {
    private int errorCode;

    public int getErrorCode() {
        // Nothing sets errorCode in this stub, so it always gives 0, unlike Fast Android
        // Networking, where setErrorCode stores the HTTP status.
        return errorCode;
    }
}
