// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) session repository.
package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public interface BuzzAdSessionRepository {
    boolean hasSession();

    UserProfile getUserProfile();
}
