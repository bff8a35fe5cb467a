/*
 * Describes one meeting: its schedule and check-in window, place, form and type, organising
 * department, contacts and attendance counts. Every field is private with a plain getter and
 * setter and no validation, so values such as an end time before the start time pass through
 * unchanged. It implements Serializable, so an instance can be handed between Android components
 * whole.
 */
package com.norsavik.android.libnet.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list alters the computed one, and forms
 * serialized before the change stop reading.
 */
public class PartyMeetingListInfo implements Serializable {
    /**
     * checkInStartTime and checkInEndTime form a window separate from startTime and endTime, and
     * nothing here requires one to lie inside the other.
     */
    private long checkInEndTime;
    private long checkInStartTime;
    private String compere;
    private String contactPhone;
    private String contacts;
    private String content;
    /**
     * createTime and modifyTime, like every time in this class, are longs, so an unset one reads
     * 0.
     */
    private long createTime;
    private long departmentalId;
    /**
     * departmentalIds holds one long, separate from departmentalId.
     */
    private long departmentalIds;
    private long eid;
    private long endTime;
    /**
     * id is a long, so a meeting never given one reads 0.
     */
    private long id;
    /**
     * isDeleted is text, not a boolean, so callers compare its value.
     */
    private String isDeleted;
    private String location;
    /**
     * meetingForm and status are int codes, and this class defines no meanings for them.
     */
    private int meetingForm;
    /**
     * meetingType and meetingTypeName are stored independently, so setting one does not update the
     * other.
     */
    private String meetingType;
    private String meetingTypeName;
    private long modifyTime;
    private String name;
    /**
     * The two counts are independent. Nothing here keeps numberOfPeopleInTheMeeting at or below
     * numberOfPeopleSupposedToCome, and a ratio such as 12 of 15 is left to callers.
     */
    private int numberOfPeopleInTheMeeting;
    private int numberOfPeopleSupposedToCome;
    private long resourceInfo;
    private long startTime;
    private int status;
    /**
     * teacherMappings is kept as one string, and any splitting into entries is left to the caller.
     */
    private String teacherMappings;
    private long userId;

    public long getCheckInEndTime() {
        return checkInEndTime;
    }

    public long getCheckInStartTime() {
        return checkInStartTime;
    }

    public String getCompere() {
        return compere;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDepartmentalId() {
        return departmentalId;
    }

    public long getDepartmentalIds() {
        return departmentalIds;
    }

    public long getEid() {
        return eid;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public String getLocation() {
        return location;
    }

    public int getMeetingForm() {
        return meetingForm;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public String getMeetingTypeName() {
        return meetingTypeName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfPeopleInTheMeeting() {
        return numberOfPeopleInTheMeeting;
    }

    public int getNumberOfPeopleSupposedToCome() {
        return numberOfPeopleSupposedToCome;
    }

    public long getResourceInfo() {
        return resourceInfo;
    }

    /**
     * Start and end times come back exactly as stored, with no time-zone or unit conversion here.
     */
    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTeacherMappings() {
        return teacherMappings;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Setters store each value as given, with no range or ordering checks.
     */
    public void setCheckInEndTime(long checkInEndTime) {
        this.checkInEndTime = checkInEndTime;
    }

    public void setCheckInStartTime(long checkInStartTime) {
        this.checkInStartTime = checkInStartTime;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDepartmentalId(long departmentalId) {
        this.departmentalId = departmentalId;
    }

    public void setDepartmentalIds(long departmentalIds) {
        this.departmentalIds = departmentalIds;
    }

    public void setEid(long eid) {
        this.eid = eid;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMeetingForm(int meetingForm) {
        this.meetingForm = meetingForm;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public void setMeetingTypeName(String meetingTypeName) {
        this.meetingTypeName = meetingTypeName;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The attendance setters accept any int, including negatives.
     */
    public void setNumberOfPeopleInTheMeeting(int numberOfPeopleInTheMeeting) {
        this.numberOfPeopleInTheMeeting = numberOfPeopleInTheMeeting;
    }

    public void setNumberOfPeopleSupposedToCome(int numberOfPeopleSupposedToCome) {
        this.numberOfPeopleSupposedToCome = numberOfPeopleSupposedToCome;
    }

    public void setResourceInfo(long resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeacherMappings(String teacherMappings) {
        this.teacherMappings = teacherMappings;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
