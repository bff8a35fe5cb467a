package com.norsavik.android.sfreader.ui.news;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.service.model.bean.EnterpriseNewsBean;
import com.norsavik.android.service.model.http.ServiceApis;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;
import com.norsavik.android.sfreader.R;

import io.reactivex.Observable;

/**
 * An enterprise URL page (/app/enterpriseURL, content type 8): the page whose address the server holds in
 * infoContent, with its comments. From a study task (type, userStudyTaskId) the server is told which task it is.
 */
@Route(path = "/app/enterpriseURL")
public class EnterpriseUrlActivity extends EnterpriseNewsActivity {

    @Override
    protected Observable<ApiResponse<EnterpriseNewsBean>> request() {
        ServiceApis apis = ServiceRetrofitHelper.getInstance().getServiceApis();
        long type = getIntent().getLongExtra("type", 0);
        return type == 0 ? apis.getEnterpriseUrlById(contentId)
                : apis.getEnterpriseUrlById_x(contentId, type, getIntent().getLongExtra("userStudyTaskId", 0));
    }

    @Override
    protected String traceFrom() {
        return ZQAppTracer.FROM_URLDETAIL;
    }

    @Override
    protected void showNews(EnterpriseNewsBean page) {
        findViewById(R.id.news_title).setVisibility(View.GONE);
        findViewById(R.id.news_source).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title)).setText(page.title);
        webView.loadUrl(page.infoContent);
    }

    @Override
    protected int getContentType() {
        return 8;
    }
}
