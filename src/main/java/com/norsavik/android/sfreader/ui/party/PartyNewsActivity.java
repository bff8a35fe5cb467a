/*
 * Fills the shared paged list with news articles from searchNews. Each row shows the title, with
 * the source and creation time as its summary, and a tap opens the information route.
 */
package com.norsavik.android.sfreader.ui.party;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.model.bean.EnterpriseNewsBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.Observable;

/**
 * The party news app (/party/crawler): the enterprise's news, each opening its article.
 */
@Route(path = "/party/crawler")
public class PartyNewsActivity extends PartyContentListActivity<EnterpriseNewsBean> {

    @Override
    protected Observable<ApiResponse<PageDataBean<EnterpriseNewsBean>>> request(int page, int pageSize) {
        // Page and size come straight from the base list's paging.
        return ServiceRetrofitHelper.getInstance().getServiceApis().searchNews(page, pageSize, "");
    }

    @Override
    protected String title(EnterpriseNewsBean row) {
        return row.title;
    }

    @Override
    protected String summary(EnterpriseNewsBean row) {
        // This is plain string concatenation, so a null fromSource or createTime shows as the text
        // null.
        return row.fromSource + "  " + row.createTime;
    }

    @Override
    protected void open(EnterpriseNewsBean row) {
        // The id is turned into the string that navigateToContent takes, with the title as the
        // page title and sub id 0.
        ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.APP_INFORMATION, String.valueOf(row.id), row.title, 0);
    }
}
