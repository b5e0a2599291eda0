package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One dealer disconnection row (request 126).
 * DisconnectionDetails keeps the JSON array of details as its text, so it can travel as a
 * String extra and be parsed again with new JSONArray.
 */
public class DisconnectionModel implements Serializable {

    String Login;
    String Mobile;
    String Name;
    String Count;
    String DisconnectionDetails;

    public String getLogin() {
        return Login;
    }

    public void setLogin(String Login) {
        this.Login = Login;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getDisconnectionDetails() {
        return DisconnectionDetails;
    }

    public void setDisconnectionDetails(String DisconnectionDetails) {
        this.DisconnectionDetails = DisconnectionDetails;
    }
}
