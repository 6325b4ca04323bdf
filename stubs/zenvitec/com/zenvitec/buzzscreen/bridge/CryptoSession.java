// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) encrypted bridge session. This
// stand-in supports no encryption: isEncryptionSupported() is false, so MsgSender sends in the clear, and every
// encrypt/decrypt call fails.
package com.zenvitec.buzzscreen.bridge;

import android.os.Bundle;
import android.util.Pair;

class CryptoSession {
    static class EncryptException extends Exception {
        EncryptException(String message) {
            super(message);
        }
    }

    static class DecryptException extends Exception {
        DecryptException(String message) {
            super(message);
        }
    }

    private static final CryptoSession instance = new CryptoSession();
    private int handshakeVersion = 0;
    private boolean handshakeComplete = false;
    private boolean handshaking = false;
    private PublicKeyInfo peerPublicKey;

    static boolean isEncryptionSupported() {
        return false;
    }

    static CryptoSession getInstance() {
        return instance;
    }

    EncryptedBundle encrypt(int requestCode, Bundle requestData) throws EncryptException {
        throw new EncryptException("Encryption is not supported");
    }

    EncryptedBundle encryptResponse(Bundle response) throws EncryptException {
        throw new EncryptException("Encryption is not supported");
    }

    Pair<Integer, Bundle> decryptRequest(EncryptedBundle encrypted) throws DecryptException {
        throw new DecryptException("Encryption is not supported");
    }

    Bundle decryptResponse(EncryptedBundle encrypted) throws DecryptException {
        throw new DecryptException("Encryption is not supported");
    }

    int checkVersion(EncryptedBundle encrypted) {
        return 0;
    }

    int checkHandshakeVersion(HandshakeBundle handshake) {
        return 0;
    }

    int getHandshakeVersion() {
        return handshakeVersion;
    }

    void setHandshakeVersion(int version) {
        handshakeVersion = version;
    }

    HandshakeBundle createHandshakeBundle() {
        return new HandshakeBundle(null, peerPublicKey);
    }

    void setPeerPublicKey(PublicKeyInfo publicKey) {
        peerPublicKey = publicKey;
    }

    boolean differsFromOwnPublicKey(PublicKeyInfo publicKey) {
        return publicKey != null;
    }

    void prepareHandshake() {
        handshaking = true;
    }

    void deriveSharedKey() {
    }

    void markHandshakeFailed() {
        handshaking = false;
        handshakeComplete = false;
    }

    void invalidateSession() {
        handshakeComplete = false;
    }

    boolean isHandshakeRequested() {
        return handshaking;
    }

    boolean isHandshaking() {
        return handshaking;
    }

    boolean isHandshakeComplete() {
        return handshakeComplete;
    }

    boolean setHandshakeComplete(boolean complete) {
        boolean changed = handshakeComplete != complete;
        handshakeComplete = complete;
        handshaking = false;
        return changed;
    }
}
