// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: only the members this app
// calls. Each intent delivered to the service goes to handleIntent(Intent).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return START_NOT_STICKY;
    }

    /** Receives each delivered message intent. The default does nothing. */
    public void handleIntent(Intent intent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
