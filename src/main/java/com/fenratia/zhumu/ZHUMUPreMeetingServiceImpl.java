/*
 * Wraps the SDK's meeting-scheduling service behind the ZHUMU interface, forwarding each request
 * to the SDK service, which it looks up afresh on every call. When the SDK has no such service, a
 * request returns null, or a generic error code in the case of listing. The same object registers
 * itself as the SDK's listener and relays the four result callbacks to one stored ZHUMU listener.
 * A caller who wants the asynchronous results must call addListener before scheduling, deleting,
 * editing or listing.
 */
package com.fenratia.zhumu;

import java.util.List;

import us.zoom.sdk.MeetingItem;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.PreMeetingService;
import us.zoom.sdk.PreMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

/**
 * 预定会议
 */
public class ZHUMUPreMeetingServiceImpl implements ZHUMUPreMeetingService, PreMeetingServiceListener {
    /**
     * Single relay target: each addListener replaces it and removeListener clears it, so only the
     * listener added last hears callbacks.
     */
    ZHUMUPreMeetingServiceListener zhumuPreMeetingServiceListener;

    /**
     * Fetched on every call rather than cached, so each operation sees whatever service the SDK
     * currently exposes, which may be null.
     */
    private PreMeetingService getPerMeetingService() {
        return ZoomSDK.getInstance().getPreMeetingService();
    }

    /**
     * The listener is stored even when the SDK service is null, but then nothing is registered and
     * no callbacks arrive until addListener runs again with a service present.
     */
    public void addListener(ZHUMUPreMeetingServiceListener listener) {
        zhumuPreMeetingServiceListener = listener;
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            preMeetingService.addListener(this);
        }
    }

    public MeetingItem createScheduleMeetingItem() {
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            return preMeetingService.createScheduleMeetingItem();
        }
        // Null is also what a caller gets when the SDK has no pre-meeting service at all.
        return null;
    }

    public MobileRTCSDKError deleteMeeting(long meetingNumber) {
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            return preMeetingService.deleteMeeting(meetingNumber);
        }
        // Callers must handle null as the unavailable case, separate from any MobileRTCSDKError
        // value.
        return null;
    }

    public PreMeetingService.ScheduleOrEditMeetingError editMeeting(MeetingItem meetingItem) {
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            return preMeetingService.editMeeting(meetingItem);
        }
        return null;
    }

    public MeetingItem getMeetingItemByUniqueId(long meetingUniqueId) {
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            return preMeetingService.getMeetingItemByUniqueId(meetingUniqueId);
        }
        return null;
    }

    public MobileRTCSDKError listMeeting() {
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            return preMeetingService.listMeeting();
        }
        // Unlike the other request methods, listing reports an unavailable service as
        // SDKERR_OTHER_ERROR instead of null.
        return MobileRTCSDKError.SDKERR_OTHER_ERROR;

    }

    @Override
    public void onDeleteMeeting(int result) {
        // Each callback is dropped silently when no listener is stored, for example after
        // removeListener.
        if (zhumuPreMeetingServiceListener != null) {
            zhumuPreMeetingServiceListener.onDeleteMeeting(result);
        }

    }

    @Override
    public void onListMeeting(int result, List<Long> meetingList) {
        if (zhumuPreMeetingServiceListener != null) {
            zhumuPreMeetingServiceListener.onListMeeting(result, meetingList);
        }
    }

    @Override
    public void onScheduleMeeting(int result, long meetingUniqueId) {
        if (zhumuPreMeetingServiceListener != null) {
            zhumuPreMeetingServiceListener.onScheduleMeeting(result, meetingUniqueId);
        }
    }

    @Override
    public void onUpdateMeeting(int result, long meetingUniqueId) {
        if (zhumuPreMeetingServiceListener != null) {
            zhumuPreMeetingServiceListener.onUpdateMeeting(result, meetingUniqueId);
        }
    }

    public void removeListener(ZHUMUPreMeetingServiceListener listener) {
        // The argument is ignored: the single stored listener is cleared whatever is passed, and
        // this object is unregistered from the SDK service.
        zhumuPreMeetingServiceListener = null;
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            preMeetingService.removeListener(this);
        }
    }

    /**
     * Only the synchronous error comes back here; the new meeting's unique id arrives later
     * through onScheduleMeeting.
     */
    public PreMeetingService.ScheduleOrEditMeetingError scheduleMeeting(MeetingItem meetingItem) {
        PreMeetingService preMeetingService = getPerMeetingService();
        if (preMeetingService != null) {
            return preMeetingService.scheduleMeeting(meetingItem);
        }
        return null;
    }

}
