/*
 * Wraps one make name as text, null until setName runs; Serializable, so it can travel in Intents.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One vehicle make name (request 125).
 */
public class VehicleMakeModel implements Serializable {

    String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
