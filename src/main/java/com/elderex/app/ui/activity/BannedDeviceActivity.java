/*
 * Shows a fixed notice that this device is banned, with the support email filled into the message,
 * and finishes when the close control is tapped.
 */
package com.elderex.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.belrolio.util.ThemeWidgetUtil;

/**
 * Shown when the server refuses a sign-in because this device is banned.
 */
public class BannedDeviceActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with SignInLimitActivity; only the message string differs.
        setContentView(R.layout.activity_sign_in_notice);
        ThemeWidgetUtil.initStatusBarColor(this);

        ((TextView) findViewById(R.id.sign_in_notice_msg)).setText(getString(R.string.auth_banned_device_msg, getString(R.string.info_support_email)));
        // Close only finishes this screen; nothing is saved or sent.
        findViewById(R.id.sign_in_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
