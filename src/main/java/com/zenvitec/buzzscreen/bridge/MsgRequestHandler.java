/*
 * Routes each incoming Messenger message, by its what code, to a Responder held in a static map,
 * and sends that Responder's Bundle back to msg.replyTo under the same code. A missing responder,
 * or a result carrying the not-found flag, becomes a NoResponderException, which handleMessage
 * reports to the sender as bit 0x0001 of the reply's arg1.
 */
package com.zenvitec.buzzscreen.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class MsgRequestHandler extends Handler {
    private final static String TAG = MsgRequestHandler.class.getSimpleName();

    public interface Responder {
        Bundle respond(Bundle requestData);
    }

    /**
     * Static, so every handler instance shares it; registering a second Responder for the same
     * code replaces the first.
     */
    private static final Map<Integer, Responder> responders = new HashMap<>();

    public static void addResponder(int requestCode, Responder responder) {
        responders.put(requestCode, responder);
    }

    public static Bundle handleData(int requestCode, Bundle data) throws NoResponderException {
        Responder responder = responders.get(requestCode);
        if(responder == null) {
            throw new NoResponderException("There is no listener accepts this request code: " + requestCode);
        }
        Bundle piggyBack = responder.respond(data);
        // A responder that forwards to handleData itself, such as the encrypted path, reports a
        // missing inner responder through this flag because respond cannot throw the checked
        // exception.
        if(piggyBack != null && piggyBack.getBoolean("KEY_LISTENER_NOT_FOUND_EXCEPTION_DETECTED", false)) {
            throw new NoResponderException("There is no listener accepts this request code: " + requestCode);
        }
        return piggyBack;
    }

    @Override
    public void handleMessage(Message msg) {
        LogHelper.d(TAG, "handleMessage");
        Message reply = Message.obtain(null, msg.what);
        Bundle replyData = null;
        try {
            replyData = handleData(msg.what, msg.getData());
        } catch (NoResponderException e) {
            // The sender's reply handler tests this bit to tell an unknown request from a null
            // response; replyData stays null here.
            reply.arg1 |= 0x0001;
        }
        reply.setData(replyData);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            LogHelper.e(TAG, "RemoteException");
            e.printStackTrace();
        }
    }

    static class NoResponderException extends Exception {
        NoResponderException(String detailMessage) {
            super(detailMessage);
        }
    }

}
