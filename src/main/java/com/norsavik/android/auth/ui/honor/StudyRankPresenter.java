/*
 * Fetches a user's reading detail for one year and spreads it over the view's three display calls.
 * On success it calls showStudyList, then showReadCount when interaction rows exist, then
 * showRank; a failure goes to the view's onNetworkError. A null year means the current year, and
 * only then are credit, honor, name and head image written back to the cached user through
 * UserManager.
 */
package com.norsavik.android.auth.ui.honor;

import com.norsavik.android.auth.model.http.AuthRetrofitHelper;
import com.norsavik.android.libarch.UserManager;
import com.norsavik.android.libarch.model.bean.UserBean;
import com.norsavik.android.libarch.mvp.RxPresenter;
import com.norsavik.android.libarch.utils.RxUtils;
import com.norsavik.android.libnet.bean.UserReaderColumnBean;
import com.norsavik.android.libnet.bean.UserReaderDetailBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class StudyRankPresenter extends RxPresenter<StudyRankContract.View> implements StudyRankContract.Presenter {
	@Override
	public void loadUserReadDetail(String year) {
		// The request is tracked with addDisposable, and the response is unwrapped before the
		// scheduler transform is applied.
		addDisposable(AuthRetrofitHelper.getInstance().getAuthApis().getUserReadDetail(year)
				.compose(RxUtils.unwrapApiResponse())
				.compose(RxUtils.ioToMainTransformer())
				.subscribe(new Consumer<UserReaderDetailBean>() {
					@Override
					public void accept(UserReaderDetailBean userReaderDetailBean) throws Exception {
						List<UserReaderColumnBean> rankList = userReaderDetailBean.getResourceReadDetailsList();
						// An empty or null list reaches the view too, which then clears earlier
						// rows.
						view.showStudyList(rankList);
						List<UserReaderColumnBean> readCountList = userReaderDetailBean.getLearningInteractionList();
						if (readCountList != null && readCountList.size() > 0) {
							view.showReadCount(readCountList, userReaderDetailBean.getStatisticalDataTime(), userReaderDetailBean.getYears());
						}
						// only the current year's data updates the cached user
						if (year == null) {
							UserBean userBean = UserManager.Companion.getInstance2().getUserInfo();

							// Credit is kept as a string in the cached user, so a credit of 120 is
							// saved as "120".
							userBean.setStudyScore(String.valueOf(userReaderDetailBean.getCredit()));
							userBean.setStudyHonor(userReaderDetailBean.getHonor());
							userBean.setUserName(userReaderDetailBean.getName());
							userBean.setUserHead(userReaderDetailBean.getImage());
							UserManager.Companion.getInstance2().setUser(userBean);
						}

						// showRank runs after the cache write, so for current-year loads the
						// header matches the cached user.
						long rank = userReaderDetailBean.getRank();
						view.showRank(rank,userReaderDetailBean.getHonor(),userReaderDetailBean.getCredit());

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						view.onNetworkError(throwable);
					}
				}));
	}
}
