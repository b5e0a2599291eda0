package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One state of the impact portal list (request 127): its name and its id as text.
 */
public class AllStatesModel implements Serializable {

    String State;
    String Stateid;

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateid() {
        return Stateid;
    }

    public void setStateid(String stateid) {
        Stateid = stateid;
    }
}
