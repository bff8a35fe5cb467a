// Stand-in for the China Telecom one-key login SDK (CtAuth), which no registry serves: without the carrier's
// network there is no one-key login, so opening its screen reports a failure at once.
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public class CtAuth {

    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
    }

    public void openAuthActivity(Context context, AuthResultListener listener) {
        listener.onFail(new AuthResultModel());
    }
}
