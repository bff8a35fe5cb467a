/*
 * Stand-in for the JPush (Jiguang) Android push client: the service an app extends to keep the push connection; with
 * no push server here it holds none.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
