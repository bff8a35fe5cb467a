/*
 * Pairs the classification screens with their presenter: loadClassifyList asks for the children of
 * a parent id under an archive type, and the view receives them through showClassifyList.
 */
package com.norsavik.android.service.ui.classify;

import com.norsavik.android.libarch.mvp.BasePresenter;
import com.norsavik.android.libarch.mvp.BaseView;
import com.norsavik.android.service.model.bean.ClassifyBookBean;

import java.util.ArrayList;

public interface ClassifyBookContract {

    interface View extends BaseView{

        void showClassifyList(ArrayList<ClassifyBookBean> classifyBooks);

    }

    interface Presenter extends BasePresenter<View> {

        void loadClassifyList(long parentId, int archiveType);

    }
}
