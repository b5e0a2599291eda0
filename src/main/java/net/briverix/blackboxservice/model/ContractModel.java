/*
 * Holds one vehicle row of the contract screen as six text fields, with plain getters and setters
 * and no checks. It is Serializable and every field is a String, so a row can be put whole into an
 * Intent extra. Each value reads as null until its setter runs.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One vehicle row of the contract screen (request 123). ContractLink holds the server's url.
 */
public class ContractModel implements Serializable {

    String Vehname;
    String ChassisNo;
    String EngineNo;
    String Name;
    String IMEI;
    /**
     * Kept as text only; nothing here parses or checks it.
     */
    String ContractLink;

    public String getVehname() {
        return Vehname;
    }

    public void setVehname(String vehname) {
        Vehname = vehname;
    }

    public String getChassisNo() {
        return ChassisNo;
    }

    public void setChassisNo(String chassisNo) {
        ChassisNo = chassisNo;
    }

    public String getEngineNo() {
        return EngineNo;
    }

    public void setEngineNo(String engineNo) {
        EngineNo = engineNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getContractLink() {
        return ContractLink;
    }

    public void setContractLink(String contractLink) {
        ContractLink = contractLink;
    }
}
