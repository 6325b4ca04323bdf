// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) privacy-policy consent listener.
package com.zenvitec.buzzad.benefit.privacy;

public interface PrivacyPolicyEventListener {
    void onUpdated(boolean isConsented);
}
