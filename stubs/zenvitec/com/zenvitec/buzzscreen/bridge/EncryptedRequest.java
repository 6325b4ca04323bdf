// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) request kept until its encrypted
// copy is acknowledged.
package com.zenvitec.buzzscreen.bridge;

class EncryptedRequest extends Request {
    private final int encryptionSequenceNumber;

    EncryptedRequest(Request request, int encryptionSequenceNumber) {
        super(request.getCode(), request.getData(), request.getListener());
        this.encryptionSequenceNumber = encryptionSequenceNumber;
    }

    int getEncryptionSequenceNumber() {
        return encryptionSequenceNumber;
    }
}
