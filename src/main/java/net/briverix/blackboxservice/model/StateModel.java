package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One state name from the dealer server (request 111).
 */
public class StateModel implements Serializable {

    String State;

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }
}
