package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One child dealer row (request 116). Every value is text and reads as null until set.
 */
public class ViewChildModel implements Serializable {

    String DealerId;
    String DealerName;
    String DealerAddress;
    String MobileNo;
    String EmailId;
    String Username;

    public String getDealerId() {
        return DealerId;
    }

    public void setDealerId(String DealerId) {
        this.DealerId = DealerId;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String DealerName) {
        this.DealerName = DealerName;
    }

    public String getDealerAddress() {
        return DealerAddress;
    }

    public void setDealerAddress(String DealerAddress) {
        this.DealerAddress = DealerAddress;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String MobileNo) {
        this.MobileNo = MobileNo;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String EmailId) {
        this.EmailId = EmailId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }
}
