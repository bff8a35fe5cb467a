/*
 * Presenter for the check-in mode contract, adding nothing beyond RxPresenter.
 */
package com.norsavik.android.branch.ui.meeting

import com.norsavik.android.libarch.mvp.RxPresenter

class PartyCheckinModePresenter : RxPresenter<PartyCheckinModeContract.View>(), PartyCheckinModeContract.Presenter {

}
