/*
 * Carries one disconnected vehicle's three text values with plain getters and setters. It is
 * Serializable, so a row can go into an Intent extra, and each value reads as null until set.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One disconnected vehicle: its name, last data date and location.
 */
public class DisconnectionDetailModel implements Serializable {

    String Vehname;
    String Lastdate;
    String Location;

    public String getVehname() {
        return Vehname;
    }

    public void setVehname(String vehname) {
        Vehname = vehname;
    }

    public String getLastdate() {
        return Lastdate;
    }

    public void setLastdate(String lastdate) {
        Lastdate = lastdate;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }
}
