// Stand-in for the Privonor protection library (io.privonor.protection; served by no registry): SafetyNet
// attestation and face verification need Google Play services and the vendor's server. The stand-in has neither,
// so attestation answers "Play services not available" and face verification "not initialized".
package io.privonor.protection;

import android.app.Activity;
import android.content.Context;

public final class PrivonorProtectionLibrary {

    private PrivonorProtectionLibrary() {
    }

    public static void safetyNetAttestation(Activity activity, String nonce, SafetyNetAttestationCallback callback) {
        callback.onPlayServicesNotAvailable();
    }

    public static void faceVerification(Activity activity, FaceVerificationCallback callback) {
        callback.onNotInitialized();
    }

    public static void faceVerificationStatus(Context context, FaceVerificationStatusCallback callback) {
        callback.onNotInitialized();
    }

    public interface SafetyNetAttestationCallback {
        void onError(Exception e);

        void onPlayServicesNotAvailable();

        void onScheduled();

        void onSuccess();
    }

    public interface FaceVerificationCallback {
        void onSuccess();

        void onCancel();

        void onError(Exception e);

        void onNotInitialized();

        void onMaxAttemptsReached();

        void onLivenessCheckFailed();

        void onTosIsNotAccepted();

        void onAlreadyVerified();

        void onPendingReview();
    }

    public interface FaceVerificationStatusCallback {
        void onVerified();

        void onNotInitialized();

        void onError(Exception e);

        void onTosIsNotAccepted();

        void onNotVerified();

        void onMaxAttemptsReached();

        void onPendingReview();
    }
}
