// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) bridge service: the peer app binds
// to it and MsgRequestHandler answers its messages.
package com.zenvitec.buzzscreen.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

public class MessengerService extends Service {
    private final Messenger messenger = new Messenger(new MsgRequestHandler());

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
