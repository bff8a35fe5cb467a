/*
 * Fills the shared paged list with videos. Each page comes from searchVideos, each row shows the
 * video's name and introduction, and a tap opens the video route.
 */
package com.norsavik.android.sfreader.ui.party;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavik.android.libarch.arouter.ARouterUtils;
import com.norsavik.android.libnet.ApiResponse;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.service.model.bean.VideoBean;
import com.norsavik.android.service.model.http.ServiceRetrofitHelper;

import io.reactivex.Observable;

/**
 * The party class (/party/lesson; the study tab's film hall): the enterprise's videos, each opening its video page.
 */
@Route(path = "/party/lesson")
public class PartyClassActivity extends PartyContentListActivity<VideoBean> {

    @Override
    protected Observable<ApiResponse<PageDataBean<VideoBean>>> request(int page, int pageSize) {
        // The page number and size are passed through as PartyContentListActivity gives them: page
        // 1 first, then 20 rows a page.
        return ServiceRetrofitHelper.getInstance().getServiceApis().searchVideos(page, pageSize, "");
    }

    @Override
    protected String title(VideoBean row) {
        return row.name;
    }

    @Override
    protected String summary(VideoBean row) {
        return row.introduction;
    }

    @Override
    protected void open(VideoBean row) {
        // The numeric id is sent as a string, the form navigateToContent takes, with the name as
        // the page title and sub id 0.
        ARouterUtils.INSTANCE.navigateToContent(ARouterUtils.APP_VIDEO, String.valueOf(row.id), row.name, 0);
    }
}
