// Stand-in for the meeting SDK (us.zoom.sdk), which no registry serves: the signed-in user's scheduled meetings,
// kept by the meeting cloud.
package us.zoom.sdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class PreMeetingServiceImpl implements PreMeetingService {

    private static final String SCHEDULED = "2";

    private final ZoomSDK sdk;
    private final List<PreMeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Long, MeetingItem> items = new ConcurrentHashMap<>();

    PreMeetingServiceImpl(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void addListener(PreMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PreMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public MeetingItem createScheduleMeetingItem() {
        return new MeetingItem();
    }

    @Override
    public ScheduleOrEditMeetingError scheduleMeeting(MeetingItem item) {
        ScheduleOrEditMeetingError refusal = refusal(item);
        if (refusal != null) {
            return refusal;
        }
        Map<String, String> fields = fields(item);
        fields.put("type", SCHEDULED);
        ZoomCloud.call(sdk.domain(), "v3/meeting/create", fields, (body, error) -> {
            if (error == 0) {
                item.setMeetingNumber(body.getAsJsonObject().get("id").getAsLong());
                items.put(item.getMeetingNumber(), item);
            }
            for (PreMeetingServiceListener listener : listeners) {
                listener.onScheduleMeeting(error, item.getMeetingNumber());
            }
        });
        return ScheduleOrEditMeetingError.SUCCESS;
    }

    @Override
    public ScheduleOrEditMeetingError editMeeting(MeetingItem item) {
        ScheduleOrEditMeetingError refusal = refusal(item);
        if (refusal != null) {
            return refusal;
        }
        Map<String, String> fields = fields(item);
        fields.put("meeting_id", String.valueOf(item.getMeetingNumber()));
        ZoomCloud.call(sdk.domain(), "v3/meeting/update", fields, (body, error) -> {
            if (error == 0) {
                items.put(item.getMeetingNumber(), item);
            }
            for (PreMeetingServiceListener listener : listeners) {
                listener.onUpdateMeeting(error, item.getMeetingNumber());
            }
        });
        return ScheduleOrEditMeetingError.SUCCESS;
    }

    @Override
    public MobileRTCSDKError deleteMeeting(long meetingNumber) {
        if (sdk.zcode() == null) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        Map<String, String> fields = sdk.fields();
        fields.put("zcode", sdk.zcode());
        fields.put("meeting_id", String.valueOf(meetingNumber));
        ZoomCloud.call(sdk.domain(), "v3/meeting/delete", fields, (body, error) -> {
            if (error == 0) {
                items.remove(meetingNumber);
            }
            for (PreMeetingServiceListener listener : listeners) {
                listener.onDeleteMeeting(error);
            }
        });
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    @Override
    public MeetingItem getMeetingItemByUniqueId(long meetingUniqueId) {
        return items.get(meetingUniqueId);
    }

    /**
     * Asks the cloud for the signed-in user's meetings; the listeners get their numbers in start order.
     */
    @Override
    public MobileRTCSDKError listMeeting() {
        if (sdk.zcode() == null) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        Map<String, String> fields = sdk.fields();
        fields.put("zcode", sdk.zcode());
        ZoomCloud.call(sdk.domain(), "v3/meeting/list", fields, (body, error) -> {
            List<Long> numbers = new ArrayList<>();
            if (error == 0) {
                items.clear();
                for (JsonElement element : body.getAsJsonObject().getAsJsonArray("meetings")) {
                    MeetingItem item = item(element.getAsJsonObject());
                    items.put(item.getMeetingNumber(), item);
                    numbers.add(item.getMeetingNumber());
                }
                numbers.sort((a, b) -> Long.compare(items.get(a).getStartTime(), items.get(b).getStartTime()));
            }
            for (PreMeetingServiceListener listener : listeners) {
                listener.onListMeeting(error, numbers);
            }
        });
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * Why a meeting can't be scheduled or edited, or null when it can.
     */
    private ScheduleOrEditMeetingError refusal(MeetingItem item) {
        if (sdk.zcode() == null) {
            return ScheduleOrEditMeetingError.NOT_SIGNED_IN;
        }
        if (TextUtils.isEmpty(item.getMeetingTopic())) {
            return ScheduleOrEditMeetingError.MEETING_TOPIC_EMPTY;
        }
        return null;
    }

    private Map<String, String> fields(MeetingItem item) {
        Map<String, String> fields = sdk.fields();
        fields.put("zcode", sdk.zcode());
        fields.put("topic", item.getMeetingTopic());
        fields.put("password", item.getPassword());
        fields.put("start_time", format().format(new Date(item.getStartTime())));
        return fields;
    }

    private static MeetingItem item(JsonObject meeting) {
        MeetingItem item = new MeetingItem();
        item.setMeetingNumber(meeting.get("id").getAsLong());
        item.setMeetingTopic(meeting.get("topic").getAsString());
        item.setPassword(meeting.get("password").getAsString());
        try {
            item.setStartTime(format().parse(meeting.get("start_time").getAsString()).getTime());
        } catch (ParseException e) {
            item.setStartTime(0);
        }
        return item;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
