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
    String ContractLink;

    public String getVehname() {
        return Vehname;
    }

    public void setVehname(String Vehname) {
        this.Vehname = Vehname;
    }

    public String getChassisNo() {
        return ChassisNo;
    }

    public void setChassisNo(String ChassisNo) {
        this.ChassisNo = ChassisNo;
    }

    public String getEngineNo() {
        return EngineNo;
    }

    public void setEngineNo(String EngineNo) {
        this.EngineNo = EngineNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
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

    public void setContractLink(String ContractLink) {
        this.ContractLink = ContractLink;
    }
}
