// Stand-in for the Privonor play-time offerwall SDK's PrivonorActivity (the SDK is served by no registry): the
// offerwall screen, started by Privonor.getOfferwallIntent. The stand-in service has no campaigns, so it says that
// no offers are available. It tells the offerwall listener that is set in its own process.
package io.privonor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elderex.app.R;

public class PrivonorActivity extends Activity {
    private static final String OFFERWALL_TYPE = "offerwall";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.privonor_offerwall_empty);
        setContentView(message);
        if (Privonor.offerwallListener != null) {
            Privonor.offerwallListener.onOfferwallOpened(OFFERWALL_TYPE);
        }
    }

    @Override
    protected void onDestroy() {
        if (Privonor.offerwallListener != null) {
            Privonor.offerwallListener.onOfferwallClosed(OFFERWALL_TYPE);
        }
        super.onDestroy();
    }
}
