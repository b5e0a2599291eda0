/*
 * Serializable record of one vehicle and its owner: name, mobile, amount, registration, chassis
 * and engine numbers, bbid and an RC image string. The fields are public, so callers can read or
 * write them directly as well as through the accessors, and both routes reach the same values.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

public class VehicleModel implements Serializable {
    /**
     * name and mobile are declared together, so both share the same public String declaration.
     */
    public String name, mobile;

    public String Amount;
    public String regis_no;
    public String chasi_no;
    public String EnginNo;
    public String bbid;
    public String rcImage;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegis_no() {
        return regis_no;
    }

    public String getChasi_no() {
        return chasi_no;
    }

    public String getEnginNo() {
        return EnginNo;
    }

    public String getRcImage() {
        return rcImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRegis_no(String regis_no) {
        this.regis_no = regis_no;
    }

    public void setChasi_no(String chasi_no) {
        this.chasi_no = chasi_no;
    }

    /**
     * No this prefix is needed here because the parameter enginNo differs in case from the field
     * EnginNo.
     */
    public void setEnginNo(String enginNo) {
        EnginNo = enginNo;
    }

    public void setRcImage(String rcImage) {
        this.rcImage = rcImage;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        // The this prefix is optional here because amount and Amount differ in case, but it names
        // the same field either way.
        this.Amount = amount;
    }

    public String getBbid() {
        return bbid;
    }

    public void setBbid(String bbid) {
        this.bbid = bbid;
    }
}
