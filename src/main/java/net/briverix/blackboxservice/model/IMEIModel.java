/*
 * Serializable, mutable holder for one IMEI string. setIMEI stores any value, null included,
 * without checking it.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

public class IMEIModel implements Serializable {

    String IMEI;

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }
}
