// Stand-in for the Privonor play-time offerwall SDK's FraudStatus (the SDK is served by no registry): the user's
// status as the server stores it under "m".
package io.privonor.sdk;

enum FraudStatus {
    NONE(0),
    SUSPICIOUS(1),
    FRAUD(2);

    private final int code;

    FraudStatus(int code) {
        this.code = code;
    }

    /**
     * An unknown code reads as NONE.
     */
    static FraudStatus fromCode(int code) {
        for (FraudStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return NONE;
    }
}
