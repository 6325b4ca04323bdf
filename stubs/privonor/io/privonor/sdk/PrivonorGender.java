// Stand-in for the Privonor play-time offerwall SDK's PrivonorGender (the SDK is served by no registry).
package io.privonor.sdk;

public enum PrivonorGender {
    MALE,
    FEMALE,
}
