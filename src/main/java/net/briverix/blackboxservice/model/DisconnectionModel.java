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

    public void setLogin(String login) {
        Login = login;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getDisconnectionDetails() {
        return DisconnectionDetails;
    }

    public void setDisconnectionDetails(String disconnectionDetails) {
        DisconnectionDetails = disconnectionDetails;
    }
}
