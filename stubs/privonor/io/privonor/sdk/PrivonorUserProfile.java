// Stand-in for the Privonor play-time offerwall SDK's PrivonorUserProfile (the SDK is served by no registry).
package io.privonor.sdk;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * Gender and birthday of the user; either may be null.
 */
public final class PrivonorUserProfile {
    @Nullable
    final PrivonorGender gender;
    @Nullable
    final Date birthday;

    public PrivonorUserProfile(@Nullable PrivonorGender gender, @Nullable Date birthday) {
        this.gender = gender;
        this.birthday = birthday;
    }

    /**
     * Reads a gender in the form the profile is stored in (the enum name); anything else gives null.
     */
    @Nullable
    public static PrivonorGender getGenderFromBackendResponse(String gender) {
        for (PrivonorGender value : PrivonorGender.values()) {
            if (value.name().equalsIgnoreCase(gender)) {
                return value;
            }
        }
        return null;
    }
}
