package com.raltarel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltarel.android.rest.model.ErrorInfo;

import java.util.Map;

/**
 * The WaitListInfo is a convenient wrapper around all the extra fields the API provides
 * if the user has been placed on the waitlist.
 *
 * Be mindful that this is a flattened version of the information retrieved, so many of
 * the naming conventions do not match the JSON response, in favor of better naming.
 */
public class WaitListInfo implements Parcelable {

    private String title;
    private String message;
    private String counterMessagePre;
    private String counterMessagePost;
    private long before;
    private long after;

    public WaitListInfo(ErrorInfo errorInfo) {
        // Only waitlist errors carry the expected details, so any other code is rejected up front.
        if (errorInfo.getCode() != ErrorInfo.ErrorCode.USER_WAITLISTED) {
            throw new IllegalArgumentException(
                    String.format("Cannot build a WaitListInfo given a %s error", errorInfo.getCode().name())
            );
        }

        Map<String, Object> infoDetails = errorInfo.getDetails();
        // A missing key leaves the field null; a present value that is not a String throws
        // ClassCastException.
        this.title = (String) infoDetails.get("localized_title");
        this.message = (String) infoDetails.get("localized_message");
        this.counterMessagePre = (String) infoDetails.get("counter_message_pre");
        this.counterMessagePost = (String) infoDetails.get("counter_message_post");

        // The waitlist counters arrive as doubles, so they are narrowed down to integers.
        @SuppressWarnings("unchecked")
        Map<String, Double> waitListDetails = (Map<String, Double>) infoDetails.get("waitlist");
        // A missing "waitlist" map or counter throws NullPointerException. intValue truncates
        // toward zero, e.g. 12.9 becomes 12, and values beyond int range clamp before widening to
        // long.
        this.before = waitListDetails.get("before").intValue();
        this.after = waitListDetails.get("after").intValue();
    }

    public long getBefore() {
        return before;
    }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public String getCounterMessagePre() { return counterMessagePre; }

    public String getCounterMessagePost() { return counterMessagePost; }

    @Override public int describeContents() { return 0; }

    /**
     * Written in the same order the Parcel constructor reads them; both sides must change
     * together.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.counterMessagePre);
        dest.writeString(this.counterMessagePost);
        dest.writeLong(this.before);
        dest.writeLong(this.after);
    }

    public static final Parcelable.Creator<WaitListInfo> CREATOR = new Parcelable.Creator<WaitListInfo>() {
        @Override public WaitListInfo createFromParcel(Parcel source) { return new WaitListInfo(source); }

        @Override public WaitListInfo[] newArray(int size) { return new WaitListInfo[size]; }
    };

    private WaitListInfo(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.counterMessagePre = in.readString();
        this.counterMessagePost = in.readString();
        this.before = in.readLong();
        this.after = in.readLong();
    }
}
