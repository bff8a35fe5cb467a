/*
 * Shows one news article and its comment section. onCreate reads content_id and content_name from
 * the intent and wires the shared comment views through BaseCommentDetailActivity. It then
 * requests the article and reports an open-detail event. The response is unwrapped from its
 * ApiResponse: showNews fills the header and loads the HTML body into the web view, and a failure
 * goes to onNetworkError. EnterpriseUrlActivity overrides request, traceFrom and showNews to fetch
 * and show a URL page instead, and reuses this lifecycle unchanged.
 */
package com.norsavik.android.sfreader.ui.news;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.comment.BaseCommentDetailActivity;
import com.norsavik.android.comment.BaseCommentDetailContract;
import com.norsavik.android.comment.BaseCommentDetailPresenter;
import com.norsavik.android.core.utils.ZQAppTracer;
import com.norsavik.android.libarch.ui.widgets.H5WebView;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.service.model.bean.EnterpriseNewsBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;
import com.norsavik.android.sfreader.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * A news article (/app/information, content type 2): its title, source and HTML text, and its comments.
 */
@Route(path = "/app/information")
public class EnterpriseNewsActivity extends BaseCommentDetailActivity<BaseCommentDetailContract.Presenter> {

    /**
     * Parsed from the content_id extra in onCreate and read by request() and getContentId(), so it
     * must be set before the request starts.
     */
    protected long contentId;
    protected H5WebView webView;
    private Disposable loading;

    @Override
    public void setPresenter() {
        presenter = new BaseCommentDetailPresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_news);
        // content_id must be a decimal string; a missing or non-numeric extra makes parseLong
        // throw, and onCreate fails.
        contentId = Long.parseLong(getIntent().getStringExtra("content_id"));
        initToolBar(getIntent().getStringExtra("content_name"));
        webView = findViewById(R.id.web_webview);
        webView.setActivity(this);
        setupCommentSection(findViewById(R.id.detail_comment_list), findViewById(R.id.detail_comment_count),
                findViewById(R.id.detail_go_comment), findViewById(R.id.detail_comment_holder), traceFrom());
        // Kept so that onDestroy can dispose it, so a response that arrives after the activity is
        // gone never reaches showNews.
        loading = request().compose(RxUtils.ioToMainTransformer())
                .compose(RxUtils.unwrapApiResponse())
                .subscribe(this::showNews, this::onNetworkError);
        ZQAppTracer.Companion.create(ZQAppTracer.OPEN_DETAIL).setResourceId(contentId)
                .setResourceType(getContentType()).setFrom(traceFrom()).report();
    }

    protected Observable<ApiResponse<EnterpriseNewsBean>> request() {
        return ServiceRetrofitHelper.getInstance().getServiceApis().getEnterpriseNewsById(contentId);
    }

    protected String traceFrom() {
        return ZQAppTracer.FROM_NEWSDETAIL;
    }

    /**
     * The source line turns a null authorInfo or createTime into empty text, so the format string
     * never shows the word null for them.
     */
    protected void showNews(EnterpriseNewsBean news) {
        ((TextView) findViewById(R.id.title)).setText(news.title);
        ((TextView) findViewById(R.id.news_title)).setText(news.title);
        ((TextView) findViewById(R.id.news_source)).setText(getString(R.string.news_source, news.fromSource,
                news.authorInfo == null ? "" : news.authorInfo, news.createTime == null ? "" : news.createTime));
        // The body is HTML text rather than an address; it is loaded as UTF-8 with no base URL.
        webView.loadDataWithBaseURL(null, news.infoContent, "text/html", "utf-8", null);
    }

    @Override
    protected int getContentType() {
        return 2;
    }

    @Override
    protected long getContentId() {
        return contentId;
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
