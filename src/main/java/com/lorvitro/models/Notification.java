package com.lorvitro.models;

/**
 * A message pushed to the driver, kept in the preferences as JSON (Gson). IsKnew is "Y" until the
 * list has shown the message, then "N"; it is never null, also for entries stored without it.
 */
public class Notification {
    private String MessageID;
    private String Time;
    private String Date;
    private String Title;
    private String MessageBody;
    private String Type;
    private String IsKnew = "Y";

    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String messageID) {
        MessageID = messageID;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessageBody() {
        return MessageBody;
    }

    public void setMessageBody(String messageBody) {
        MessageBody = messageBody;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIsKnew() {
        return IsKnew;
    }

    public void setIsKnew(String isKnew) {
        IsKnew = isKnew;
    }
}
