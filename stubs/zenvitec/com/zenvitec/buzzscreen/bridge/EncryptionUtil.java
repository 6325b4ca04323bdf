// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) check of the peer's encryption
// support: none here.
package com.zenvitec.buzzscreen.bridge;

import android.content.Context;

class EncryptionUtil {
    static boolean supportsEncryption(Context context, String packageName) {
        return false;
    }
}
