// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) error of a video click request: the
// server's error code and message.
package com.zenvitec.buzzad.benefit.core.video;

import com.android.volley.VolleyError;

public class VideoClickRequestError extends VolleyError {
    private final int code;

    public VideoClickRequestError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
