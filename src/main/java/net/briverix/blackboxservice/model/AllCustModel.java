package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One customer of the dealer (request 106): id, name and login, all text.
 */
public class AllCustModel implements Serializable {

    String Id;
    String Name;
    String Login;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }
}
