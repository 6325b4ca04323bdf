// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) serialized bridge bundles.
package com.zenvitec.buzzscreen.bridge;

import java.io.Serializable;

class Bundles {
    private Bundles() {
    }
}

class PublicKeyInfo implements Serializable {
}

class HandshakeBundle implements Serializable {
    private final PublicKeyInfo senderPublicKey;
    private final PublicKeyInfo receiverPublicKey;

    HandshakeBundle(PublicKeyInfo senderPublicKey, PublicKeyInfo receiverPublicKey) {
        this.senderPublicKey = senderPublicKey;
        this.receiverPublicKey = receiverPublicKey;
    }

    PublicKeyInfo getSenderPublicKey() {
        return senderPublicKey;
    }

    PublicKeyInfo getReceiverPublicKey() {
        return receiverPublicKey;
    }
}

class EncryptedBundle implements Serializable {
    private final int sequenceNumber;

    EncryptedBundle(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    int getSequenceNumber() {
        return sequenceNumber;
    }
}

class EncryptedAckBundle implements Serializable {
    private final int handshakeVersion;
    private final int sequenceNumber;
    private final boolean failed;

    EncryptedAckBundle(int handshakeVersion, int sequenceNumber, boolean failed) {
        this.handshakeVersion = handshakeVersion;
        this.sequenceNumber = sequenceNumber;
        this.failed = failed;
    }

    int getSequenceNumber() {
        return sequenceNumber;
    }

    boolean isFailed() {
        return failed;
    }
}
