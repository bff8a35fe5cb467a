/*
 * Defines the footprint screen's contract. The presenter loads one page of records of a given
 * type, and the view receives that page, or null when loading fails.
 */
package com.norsavik.android.reader.ui.mark;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.libnet.bean.PageDataBean;
import com.norsavik.android.reader.model.bean.RecordBean;

public interface UserFootprintContract {
    interface View extends BaseView{
        void showFootprints(PageDataBean<RecordBean> data);
    }

    interface Presenter extends BasePresenter<View>{
        void loadFootprints(int type, int page, int size);
    }
}
