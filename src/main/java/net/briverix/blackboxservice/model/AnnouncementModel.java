/*
 * Serializable holder for one announcement: its time, its audience, its priority and its message
 * text, all kept as plain strings with getters and setters.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

public class AnnouncementModel implements Serializable {
    String Time;
    /**
     * The field is named with a capital F because the lowercase word for is a Java keyword.
     */
    String For;
    String Priority;
    String Message;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getFor() {
        return For;
    }

    public void setFor(String aFor) {
        For = aFor;
    }

    public String getPriority() {
        return Priority;
    }

    public void setPriority(String priority) {
        Priority = priority;
    }
}
