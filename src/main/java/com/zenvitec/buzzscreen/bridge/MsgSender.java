/*
 * Client side of a Messenger bridge: sendRequest records each Request by code, binds to
 * MessengerService in the target package when not bound, and sends a Message whose replyTo is a
 * local Messenger. ReplyHandler matches each reply to its pending request by code, calls
 * onResponse or onFail, and unbinds once nothing is pending. A single five-second timer, restarted
 * by every sendRequest, fails whatever is still pending and unbinds. When encryption is asked for
 * and available, send goes through CryptoManager, which buffers requests until a handshake over
 * code 500 completes, then sends each one as an encrypted code-500 request and decrypts the reply.
 * CryptoManager also registers a code-500 Responder so the peer can start handshakes and send
 * encrypted requests to this side.
 */
package com.zenvitec.buzzscreen.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MsgSender {
    private final static String TAG = MsgSender.class.getSimpleName();

    /**
     * Static, so initCryptoManager creates it only once per process; its Responder stays
     * registered in MsgRequestHandler's static map, and its methods send through the MsgSender
     * that created it.
     */
    private static CryptoManager cryptoManager; // Nullable

    private final Object lock = new Object();
    /**
     * Keyed by request code, so a second pending request with the same code replaces the first,
     * and only the later one can receive the reply.
     */
    private final Map<Integer, Request> requests = new HashMap<>();
    private final Context context;
    private final String packageName;
    private Messenger service;
    /**
     * ReplyHandler uses the no-argument Handler constructor, so it binds to the looper of the
     * thread that builds this MsgSender, and replies are handled on that thread.
     */
    private final Messenger replyMessenger = new Messenger(new ReplyHandler());
    /**
     * Carries only the request timeout, which is why removeCallbacksAndMessages(null) on it can
     * cancel the timeout without touching anything else.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServiceConnection connection;
    private boolean bound;

    private class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogHelper.d(TAG, "handleMessage");
            int code = msg.what;
            // A reply whose code is no longer pending, because it timed out, failed or was
            // replaced, is dropped, but the unbind check below still runs.
            Request request = requests.get(code);
            if(request != null) {
                // MsgRequestHandler.handleMessage sets this bit when the service side has no
                // Responder for the code.
                if ((msg.arg1 & 0x0001) != 0) { // no responder on the other side
                    deliverFailure(request, Request.FailReason.UNKNOWN_REQUEST);
                } else {
                    deliverResponse(request, msg.getData());
                }
            }
            // The next sendRequest binds again, because unbindService clears bound.
            if(requests.isEmpty()) {
                unbindService();
            }
        }
    }

    /**
     * The listener runs before the entry is removed, so the request is still in the map during
     * onResponse.
     */
    private void deliverResponse(Request request, Bundle data) {
        if(request.getListener() != null) {
            request.getListener().onResponse(data);
        }
        synchronized (lock) {
                requests.remove(request.getCode());
            }
    }

    private void deliverFailure(Request request, Request.FailReason reason) {
        if(request.getListener() != null) {
            request.getListener().onFail(reason);
        }
        synchronized (lock) {
            requests.remove(request.getCode());
        }
    }

    /**
     * Keeps only one deadline: each call clears the handler and posts a new one, so the deadline
     * counts from the latest sendRequest; requests sent at t=0 and t=3000 ms both fail at t=8000
     * ms if no reply has come.
     */
    private void scheduleTimeout(int millis) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(bound) {
                    unbindService();
                }
                synchronized (lock) {
                    // Iterates a copy because deliverFailure removes entries; synchronized is
                    // reentrant, so deliverFailure's own lock on the same object does not block.
                    for (Map.Entry<Integer, Request> entry : new ArrayList<>(requests.entrySet())) {
                        Request request = entry.getValue();
                        deliverFailure(request, Request.FailReason.REQUEST_TIMEOUT);
                    }
                }
            }
        }, millis);
    }

    private interface ConnectionCallback {
        void onConnected();
        void onFailed(Request.FailReason reason);
    }

    /**
     * Each call replaces the connection object. onConnected runs only after the system delivers
     * the binder, and the caller uses it to send every pending request, not just the one that
     * caused the bind.
     */
    private void bindService(final ConnectionCallback callback) {
        LogHelper.d(TAG, "bindService");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogHelper.d(TAG, "onServiceConnected");
                MsgSender.this.service = new Messenger(service);
                if(callback != null) {
                    callback.onConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogHelper.d(TAG, "onServiceDisconnected");
                // bound stays true, so later sendRequest calls fail with TEMPORARILY_DISCONNECTED
                // until unbindService or the timeout resets it.
                MsgSender.this.service = null;
            }
        };
        Intent intent = new Intent();
        // The target package must expose a service under exactly this class name.
        intent.setComponent(new ComponentName(packageName, MessengerService.class.getName()));
        try {
            // True only means the bind was accepted; service stays null until onServiceConnected
            // runs.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if(!bound) {
                if(callback != null) {
                    callback.onFailed(Request.FailReason.SERVICE_NOT_CONNECTED);
                }
                // Only the triggering request's listener gets SERVICE_NOT_CONNECTED here; any
                // other entries in requests are left as they are.
                unbindService();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onFailed(Request.FailReason.SERVICE_NOT_CONNECTED);
            }
            unbindService();
        }
    }

    private void unbindService() {
        LogHelper.d(TAG, "unBindService");
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            connection = null;
        }
        bound = false;
        // Also cancels the timeout, so entries still in requests get no deadline until the next
        // sendRequest schedules one.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The instance is discarded. What lasts is the LogHelper package name and, when encryption is
     * supported, the static CryptoManager with its code-500 Responder.
     */
    public static void init(Context context, String packageName) {
        LogHelper.setPackageName(context.getPackageName());
        //noinspection ResultOfObjectAllocationIgnored
        new MsgSender(context, packageName);
    }

    public MsgSender(Context context, String packageName) {
        // Uses the application context, so the binding is not tied to the lifetime of the caller's
        // activity or service.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        if(CryptoSession.isEncryptionSupported()) {
            initCryptoManager();
        }
    }

    /**
     * Runs when the service connects and sends every entry still pending; a send that throws fails
     * only that entry.
     */
    private void sendPendingRequests() {
        synchronized (lock) {
            for (Map.Entry<Integer, Request> entry : new ArrayList<>(requests.entrySet())) {
                Request request = entry.getValue();
                try {
                    sendMessage(request);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    deliverFailure(request, Request.FailReason.SERVICE_NOT_CONNECTED);
                }
            }
        }
        // The map can only be empty here when every send failed, so the unused binding is
        // released.
        if(requests.isEmpty()) {
            unbindService();
        }
    }

    private void sendMessage(Request request) throws RemoteException {
        Message message = Message.obtain(null, request.getCode());
        if (request.getData() != null) {
            message.setData(request.getData());
        }
        message.replyTo = replyMessenger;
        // service must already be non-null; both callers reach this only after onServiceConnected
        // has set it.
        service.send(message);
    }

    /**
     * Records the request first, so the reply, a bind failure or the timeout can find it by code.
     * Then it sends at once, fails at once, or binds and lets onConnected send it.
     */
    void sendRequest(final Request request) {
        LogHelper.d(TAG, "sendRequest");
        synchronized (lock) {
            requests.put(request.getCode(), request);
        }
        if(bound) {
            if (service != null) {
                try {
                    sendMessage(request);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    deliverFailure(request, Request.FailReason.SERVICE_NOT_CONNECTED);
                }
            } else {
                // A request made after bindService was accepted but before onServiceConnected has
                // run, or after a disconnect, takes this branch and fails immediately.
                deliverFailure(request, Request.FailReason.TEMPORARILY_DISCONNECTED);
            }
        } else {
            bindService(new ConnectionCallback() {
                @Override
                public void onConnected() {
                    sendPendingRequests();
                }

                @Override
                public void onFailed(Request.FailReason reason) {
                    deliverFailure(request, reason);
                }
            });
        }
        // Runs on every path, including right after an immediate failure, which restarts the
        // single deadline for all pending requests.
        scheduleTimeout(5000);
    }

    public void send(final Request request) {
        send(request, false);
    }

    public void send(final Request request, boolean needToEncrypt) {
        LogHelper.d(TAG, "send");

        // All three must hold; otherwise the request goes out in plain form even when encryption
        // was requested.
        if(needToEncrypt && EncryptionUtil.supportsEncryption(context, packageName) && cryptoManager != null) {
            cryptoManager.sendEncrypted(request);
        } else {
            sendRequest(request);
        }
    }

    private void initCryptoManager() {
        LogHelper.d(TAG, "initCryptoManager");
        if(cryptoManager != null) {
            return;
        }
        cryptoManager = new CryptoManager();
    }

    /**
     * Buffers the original requests in pendingRequests, keyed by their own code. Each one is
     * wrapped as an EncryptedRequest whose sequence number stays -1 until it is actually
     * encrypted. Handshakes and encrypted payloads both travel as code 500 in both directions.
     */
    private class CryptoManager {
        private final Map<Integer, EncryptedRequest> pendingRequests = new HashMap<>();
        private final Object pendingLock = new Object();
        /**
         * Separate from the outer handler, so the NOT_ACCEPTABLE timer and the request timeout do
         * not cancel each other.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        CryptoManager() {
            // Registered in the constructor, so creating the CryptoManager is enough for the peer
            // to reach this side on code 500.
            MsgRequestHandler.addResponder(500, new MsgRequestHandler.Responder() {
                @Override
                public Bundle respond(Bundle data) {
                    // Any incoming code-500 message cancels a pending NOT_ACCEPTABLE failure,
                    // which gives the peer a way to restart the handshake in time.
                    handler.removeCallbacksAndMessages(null);
                    Bundle res = new Bundle();
                    Serializable handshake = data.getSerializable("HANDSHAKE_BUNDLE");
                    // One message may carry a handshake, an encrypted payload or both. The
                    // handshake is handled first and both results go back in one reply Bundle.
                    if (handshake != null) {
                        HandshakeBundle resPK = cryptoManager.onReceivedHandshake((HandshakeBundle) handshake);
                        if (resPK != null) {
                            res.putSerializable("HANDSHAKE_BUNDLE", resPK);
                        }
                    }
                    Serializable encryptedSer = data.getSerializable("ENCRYPTED_BUNDLE");
                    if (encryptedSer != null) {
                        try {
                            Pair<EncryptedAckBundle, EncryptedBundle> onReceivedEncrypted = cryptoManager.onReceivedEncrypted((EncryptedBundle) encryptedSer);
                            if (onReceivedEncrypted.first != null) {
                                res.putSerializable("ENCRYPTED_ACK_BUNDLE", onReceivedEncrypted.first);
                            }
                            if (onReceivedEncrypted.second != null) {
                                res.putSerializable("ENCRYPTED_BUNDLE", onReceivedEncrypted.second);
                            }
                        } catch (MsgRequestHandler.NoResponderException e) {
                            // handleData on the service side turns this flag into
                            // NoResponderException, so the peer receives bit 0x0001 of arg1.
                            res.putBoolean("KEY_LISTENER_NOT_FOUND_EXCEPTION_DETECTED", true);
                        }
                    }
                    return res;
                }
            });
        }

        /**
         * After a failed ack the peer has this long to send any code-500 message; otherwise every
         * buffered encrypted request fails with NOT_ACCEPTABLE.
         */
        private void scheduleNotAcceptableTimeout(int millis) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    failAllRequests(Request.FailReason.NOT_ACCEPTABLE);
                }
            }, millis);
        }

        /**
         * Every wrapper and handshake uses code 500, so in the outer requests map only the most
         * recent of them is waiting for a reply.
         */
        private synchronized void sendEncryptedRequest(EncryptedBundle encryptedBundle, final Request originalRequest) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ENCRYPTED_BUNDLE", encryptedBundle);
            Request request = new Request(500, bundle, new Request.OnResponseListener() {
                @Override
                public void onResponse(Bundle data) {
                    Serializable encryptedAckBundle = data.getSerializable("ENCRYPTED_ACK_BUNDLE");
                    // A reply without an ack means the peer could not process the payload, so only
                    // this original request fails.
                    if(encryptedAckBundle == null) {
                        failRequest(originalRequest, Request.FailReason.NOT_ACCEPTABLE);
                        return;
                    }
                    EncryptedAckBundle ack = (EncryptedAckBundle)encryptedAckBundle;
                    Serializable encryptedBundle = data.getSerializable("ENCRYPTED_BUNDLE");
                    // On success the ack removes the buffered entry by sequence number before the
                    // payload is decrypted for the listener. On a failed ack the entry stays
                    // buffered, so a later flush or failAllRequests still reaches it.
                    if(!ack.isFailed() && encryptedBundle != null) {
                        onReceivedEncryptedAck(ack);
                        onEncryptedResponse(originalRequest, (EncryptedBundle) encryptedBundle);
                    } else {
                        CryptoSession.getInstance().markHandshakeFailed();
                        scheduleNotAcceptableTimeout(5000);
                    }
                }

                @Override
                public void onFail(Request.FailReason reason) {
                    LogHelper.e(TAG, "onFail() - " + reason.name());
                    failRequest(originalRequest, reason);
                }
            });
            sendRequest(request);
        }

        /**
         * Holds pendingLock while calling the listeners, then empties the buffer, so every
         * buffered request gets exactly one onFail from this call.
         */
        private void failAllRequests(Request.FailReason reason) {
            synchronized (pendingLock) {
                for(EncryptedRequest request : pendingRequests.values()) {
                    if(request.getListener() != null) {
                        request.getListener().onFail(reason);
                    }
                }
                pendingRequests.clear();
            }
        }

        /**
         * Removal is by the original request's code, which matches how sendEncrypted keys
         * pendingRequests.
         */
        private void failRequest(Request request, Request.FailReason reason) {
            if(request.getListener() != null) {
                request.getListener().onFail(reason);
            }
            synchronized (pendingLock) {
                pendingRequests.remove(request.getCode());
            }
        }

        synchronized EncryptedBundle encrypt(int requestCode, Bundle requestData) throws CryptoSession.EncryptException {
            return CryptoSession.getInstance().encrypt(requestCode, requestData);
        }

        // nullable response if no need to respond
        Pair<EncryptedAckBundle, EncryptedBundle> onReceivedEncrypted(EncryptedBundle encrypted) throws MsgRequestHandler.NoResponderException {
            // A nonzero version check rejects the bundle with a failed ack carrying this side's
            // current handshake version. Only a positive result adopts a version and sends a
            // handshake right away; for example, check 3 sets version 4.
            LogHelper.d(TAG, "onReceivedEncrypted");
            int check = CryptoSession.getInstance().checkVersion(encrypted);
            if(check != 0) {
                LogHelper.d(TAG, "onReceivedEncrypted: failed to decrypt: different handshake version");
                if(check > 0) {
                    CryptoSession.getInstance().setHandshakeVersion(check+1);
                    sendHandshake();
                }
                EncryptedAckBundle encryptedAck = new EncryptedAckBundle(CryptoSession.getInstance().getHandshakeVersion(), encrypted.getSequenceNumber(), true);
                return new Pair<>(encryptedAck, null);
            }
            EncryptedAckBundle encryptedAck;
            EncryptedBundle response = null;
            // The inner code and data are decrypted, dispatched through MsgRequestHandler as if
            // sent in plain form, and the reply is encrypted. A NoResponderException passes on to
            // the Responder, which sets the flag.
            try {
                Pair<Integer, Bundle> decrypted = CryptoSession.getInstance().decryptRequest(encrypted);
                Bundle reply = MsgRequestHandler.handleData(decrypted.first, decrypted.second);
                response = CryptoSession.getInstance().encryptResponse(reply);
                encryptedAck = new EncryptedAckBundle(CryptoSession.getInstance().getHandshakeVersion(), encrypted.getSequenceNumber(), false);
                LogHelper.d(TAG, "onReceivedEncrypted: successfully decrypted");
            } catch (CryptoSession.DecryptException e) {
                LogHelper.e(TAG, e.getLocalizedMessage());
                // If a handshake is already requested, the session is not invalidated again, so
                // repeated bad bundles trigger a single re-handshake.
                if(!CryptoSession.getInstance().isHandshakeRequested()) {
                    CryptoSession.getInstance().invalidateSession();
                    sendHandshakeLater();
                }
                encryptedAck = new EncryptedAckBundle(CryptoSession.getInstance().getHandshakeVersion(), encrypted.getSequenceNumber(), true);
                LogHelper.d(TAG, "onReceivedEncrypted: failed to decrypt");
            } catch (CryptoSession.EncryptException e) {
                LogHelper.e(TAG, e.getLocalizedMessage());
                if(!CryptoSession.getInstance().isHandshakeRequested()) {
                    CryptoSession.getInstance().invalidateSession();
                    sendHandshakeLater();
                }
                encryptedAck = new EncryptedAckBundle(CryptoSession.getInstance().getHandshakeVersion(), encrypted.getSequenceNumber(), true);
                LogHelper.d(TAG, "onReceivedEncrypted: failed to encrypt the response bundle");
            }
            return new Pair<>(encryptedAck, response);
        }

        // return response handshake bundle to send back
        HandshakeBundle onReceivedHandshake(HandshakeBundle receivedHandshake) {
            // Every path returns this side's handshake bundle, so the peer always gets a reply it
            // can compare.
            LogHelper.d(TAG, "onReceivedHandshake");
            PublicKeyInfo serverPK = receivedHandshake.getSenderPublicKey();
            // With no sender key there is nothing to adopt, so the reply only advertises this
            // side's handshake.
            if(serverPK == null) {
                LogHelper.d(TAG, "sendersPK is null");
                return CryptoSession.getInstance().createHandshakeBundle();
            }
            PublicKeyInfo thierPK = receivedHandshake.getReceiverPublicKey();
            int checkedVersion = CryptoSession.getInstance().checkHandshakeVersion(receivedHandshake);
            if(checkedVersion != 0) {
                LogHelper.d(TAG, "onReceivedHandshake: different handshake version is detected");
                // A negative result leaves local state unchanged. A positive one adopts the peer's
                // version and key, then schedules this side's own handshake.
                if(checkedVersion < 0) {
                    return CryptoSession.getInstance().createHandshakeBundle();
                } else {
                    CryptoSession.getInstance().setHandshakeVersion(checkedVersion);
                    CryptoSession.getInstance().setPeerPublicKey(serverPK);
                    sendHandshakeLater();
                    return CryptoSession.getInstance().createHandshakeBundle();
                }
            } else {
                LogHelper.d(TAG, "Same handshake key");
                CryptoSession.getInstance().setPeerPublicKey(serverPK);
                // If the peer holds a different key for this side, a new handshake is prepared, a
                // shared key is derived and the handshake is sent again. Only when both sides
                // agree is the state marked complete.
                if(CryptoSession.getInstance().differsFromOwnPublicKey(thierPK)) {
                    LogHelper.d(TAG, "Peer has different PK of mine");
                    CryptoSession.getInstance().prepareHandshake();
                    CryptoSession.getInstance().deriveSharedKey();
                    sendHandshakeLater();
                } else {
                    if(!CryptoSession.getInstance().isHandshakeComplete()) {
                        CryptoSession.getInstance().deriveSharedKey();
                    }
                    // Buffered requests are flushed only when setHandshakeComplete returns true.
                    boolean set = CryptoSession.getInstance().setHandshakeComplete(true);
                    LogHelper.d(TAG, "Handshake state is changed into complete: " + set);
                    if(set) {
                        sendBufferedRequests();
                    }
                }
                return CryptoSession.getInstance().createHandshakeBundle();
            }
        }

        /**
         * Matches by encryption sequence number rather than code. A buffered request still at -1
         * matches only an ack carrying -1.
         */
        void onReceivedEncryptedAck(EncryptedAckBundle ack) {
            LogHelper.d(TAG, "onReceivedEncryptedAck: " + ack.getSequenceNumber());
            int sequenceNumber = ack.getSequenceNumber();
            EncryptedRequest found = null;
            for(EncryptedRequest request : pendingRequests.values()) {
                if(sequenceNumber == request.getEncryptionSequenceNumber()) {
                    found = request;
                    break;
                }
            }
            if(found != null) {
                synchronized (pendingLock) {
                    pendingRequests.remove(found.getCode());
                }
            }
        }

        /**
         * If decryption fails, the session is invalidated and a handshake is sent at once. The ack
         * has already removed the buffered entry, so the original listener gets neither callback.
         */
        void onEncryptedResponse(Request request, EncryptedBundle response) {
            LogHelper.d(TAG, "onReceivedEncryptedResponse");
            try {
                Bundle decrypted = CryptoSession.getInstance().decryptResponse(response);
                if(request.getListener() != null) {
                    request.getListener().onResponse(decrypted);
                }
            } catch (CryptoSession.DecryptException e) {
                LogHelper.e(TAG, e.getLocalizedMessage());
                CryptoSession.getInstance().invalidateSession();
                sendHandshake();
            }
        }

        synchronized void sendBufferedRequests() {
            LogHelper.d(TAG, "sendRequestsInBuffer");
            // Posting to the current looper lets the handshake reply that triggered this be
            // returned first. Each buffered request goes back through sendEncrypted, which
            // re-encrypts it and stores it again under the same code, including requests that were
            // already sent once.
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingLock) {
                        for (EncryptedRequest request : pendingRequests.values()) {
                            sendEncrypted(request);
                        }
                    }
                }
            });
        }

        /**
         * With a complete handshake the request is encrypted and sent, and its sequence number is
         * recorded. Otherwise it is buffered, and a handshake starts unless one is already
         * running.
         */
        synchronized void sendEncrypted(Request requestToEncrypt) {
            LogHelper.d(TAG, "sendRequestWithEncrypt");
            EncryptedRequest bufferableRequest;
            int encryptionSequenceNumber = -1;
            if(CryptoSession.getInstance().isHandshakeComplete()) {
                try {
                    EncryptedBundle encrypted = encryptRequest(requestToEncrypt);
                    sendEncryptedRequest(encrypted, requestToEncrypt);
                    encryptionSequenceNumber = encrypted.getSequenceNumber();
                } catch (CryptoSession.EncryptException e) {
                    // The request is still buffered with sequence -1 but nothing is sent; it waits
                    // for the next flush or failAllRequests.
                    LogHelper.e(TAG, "FailToEncryptException: " + e.fillInStackTrace());
                }
                bufferableRequest = new EncryptedRequest(requestToEncrypt, encryptionSequenceNumber);
                synchronized (pendingLock) {
                    pendingRequests.put(requestToEncrypt.getCode(), bufferableRequest);
                }
            } else {
                bufferableRequest = new EncryptedRequest(requestToEncrypt, encryptionSequenceNumber);
                synchronized (pendingLock) {
                    pendingRequests.put(requestToEncrypt.getCode(), bufferableRequest);
                }
                // Prevents a second handshake when several requests arrive while one is in flight;
                // they all wait in the buffer.
                if(CryptoSession.getInstance().isHandshaking()) {
                    return;
                }
                CryptoSession.getInstance().prepareHandshake();
                sendHandshake();
            }
        }

        synchronized EncryptedBundle encryptRequest(Request request) throws CryptoSession.EncryptException {
            return encrypt(request.getCode(), request.getData());
        }

        void sendHandshake() {
            LogHelper.d(TAG, "sendHandShake");

            HandshakeBundle handshakeBundle = CryptoSession.getInstance().createHandshakeBundle();

            Bundle bundle = new Bundle();
            bundle.putSerializable("HANDSHAKE_BUNDLE", handshakeBundle);

            // The peer answers with its own handshake bundle, which goes through the same
            // onReceivedHandshake logic as one the peer starts.
            Request handshakeRequest = new Request(500, bundle, new Request.OnResponseListener() {
                @Override
                public void onResponse(Bundle data) {
                    LogHelper.d(TAG, "onResponseHandshake");
                    Serializable handshakeBundle = data.getSerializable("HANDSHAKE_BUNDLE");
                    if(handshakeBundle != null) {
                        onReceivedHandshake((HandshakeBundle) handshakeBundle);
                    }
                }

                @Override
                public void onFail(Request.FailReason reason) {
                    LogHelper.e(TAG, "onFail - " + reason.name());
                    // Failing the handshake transport fails every buffered encrypted request with
                    // the same reason.
                    CryptoSession.getInstance().markHandshakeFailed();
                    failAllRequests(reason);
                }
            });
            sendRequest(handshakeRequest);
        }

        // posts a handshake to the current looper
        void sendHandshakeLater() {
            // Needs a looper on the calling thread. The posted handshake runs after the current
            // message finishes, so a Responder's reply is sent before the new handshake request.
            LogHelper.d(TAG, "sendHandshakeInFuture");
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendHandshake();
                }
            });
        }
    }
}
