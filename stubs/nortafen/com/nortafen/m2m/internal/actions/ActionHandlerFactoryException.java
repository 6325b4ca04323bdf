// Stand-in for the M2M SDK's error when no action handler can be built from the server's JSON.
package com.nortafen.m2m.internal.actions;

public class ActionHandlerFactoryException extends Exception {
    public ActionHandlerFactoryException(String message) {
        super(message);
    }
}
