package net.briverix.blackboxservice.model;

/**
 * The same vehicle record for the six-step installation flow, plus the panic button count.
 * Sent with Gson as an entry of "subvehdocs"; the fields are exactly the JSON keys.
 */
public class DeviceInstallationModel extends PostModel {

    private String panicCount;

    public void setPanicCount(String panicCount) {
        this.panicCount = panicCount;
    }
}
