/*
 * Builds the more-actions menu for one SIP call. init reads the call's state from
 * CmmSIPCallManager and adds a transfer item and an add-call item, each marked enabled or
 * disabled. getView copies that flag onto each row view, and isEnable tells the caller whether any
 * item can be used.
 */
package com.zipow.videobox.view.sip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zipow.videobox.sip.server.CmmSIPCallItem;
import com.zipow.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class SipBtnActionMoreAdapter extends ZMMenuAdapter<SipBtnActionMoreAdapter.SipCallActionItem> {

  private String mCallId;

  private Context mContext;

  public SipBtnActionMoreAdapter(Context context) {
    super(context, false);
    mContext = context;
    setShowSelectedStatus(false);
  }


  public static class SipCallActionItem extends ZMSimpleMenuItem {

    /**
     * Set by init from the call state. getView applies it to the row, and isEnable scans it.
     */
    public boolean isEnable;

    public SipCallActionItem(int action, String label) {
      super(action, label);
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // When the base adapter yields no row, an empty View is returned, so the list never receives
    // null.
    View retView = super.getView(position, convertView, parent);
    if (retView == null) {
      return new View(mContext);
    }
    retView.setOnClickListener(new ItemClickListener(position));
    SipCallActionItem sipCallActionItem = getItem(position);
    if (sipCallActionItem != null) {
      retView.setEnabled(sipCallActionItem.isEnable);
      retView.setBackgroundResource(R.drawable.zm_sip_listitem_onlight_selector);
    }
    return retView;
  }

  private class ItemClickListener implements View.OnClickListener {

    private int mIndex = 0;

    public ItemClickListener(int index) {
      mIndex = index;
    }

    @Override
    public void onClick(View v) {
      getItem(mIndex);
    }
  }

  /**
   * Old items are cleared before the call state is read. An unknown call id therefore leaves the
   * menu empty, and isEnable then returns false.
   */
  public void init(String callId) {
    super.clear();
    mCallId = callId;
    CmmSIPCallManager sipCallMgr = CmmSIPCallManager.getInstance();
    CmmSIPCallItem callItem = sipCallMgr.getCallItemByCallID(mCallId);
    if (callItem == null) {
      return;
    }

    boolean isInCall = sipCallMgr.isInCall(callItem);
    boolean isInHold = sipCallMgr.isInHold(callItem);
    boolean isAccepted = sipCallMgr.isAccepted(callItem);
    boolean isTransfering = sipCallMgr.isTransferring(callItem);
    boolean isInMaxCallsCount = sipCallMgr.isInMaxCallsCount();
    boolean hasOtherTransfering = sipCallMgr.hasOtherTransfering(callItem);

    // Both actions need the call to be live (in call, on hold or accepted), not itself being
    // transferred, and isInMaxCallsCount to be true. Example: a held call that is not
    // transferring, with isInMaxCallsCount true, gives true. Transfer is also disabled while
    // another call is transferring.
    boolean isActionEnable = !isTransfering && (isInCall || isInHold || isAccepted) && isInMaxCallsCount;

    SipCallActionItem addTransfer = new SipCallActionItem(SipCallActionType.TRANSFER,
        mContext.getResources().getString(R.string.zm_sip_transfer_31432));
    addTransfer.isEnable = isActionEnable && !hasOtherTransfering;
    addItem(addTransfer);

    SipCallActionItem addCallItem = new SipCallActionItem(SipCallActionType.ADD_CALL,
        mContext.getResources().getString(R.string.zm_sip_add_call_61381));
    addCallItem.isEnable = isActionEnable;
    addItem(addCallItem);
  }


  /**
   * Returns true as soon as one item is enabled. With no items the count is zero, so the result is
   * false.
   */
  public boolean isEnable() {
    int count = getCount();
    for (int i = 0; i < count; i++) {
      SipCallActionItem sipCallActionItem = getItem(i);
      if (sipCallActionItem.isEnable) {
        return true;
      }
    }
    return false;
  }


  @Override
  public SipCallActionItem getItem(int position) {
    return super.getItem(position);
  }


  /**
   * Action ids used as the menu item ids.
   */
  public interface SipCallActionType {

    public final static int TRANSFER = 1;
    public final static int HOLD = 2;
    public final static int ADD_CALL = 3;

  }
}
