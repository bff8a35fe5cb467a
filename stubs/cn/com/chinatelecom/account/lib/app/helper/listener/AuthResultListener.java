// Stand-in for the China Telecom one-key login SDK (CtAuth), which no registry serves: the result callback.
package cn.com.chinatelecom.account.lib.app.helper.listener;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public interface AuthResultListener {
    void onSuccess(AuthResultModel model);

    void onFail(AuthResultModel model);

    void onCustomDeal(int code, String message);
}
