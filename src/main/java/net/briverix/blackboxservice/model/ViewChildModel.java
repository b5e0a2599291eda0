/*
 * Holds one child dealer's six text values with plain getters and setters and no logic. It is
 * Serializable and every field is a String, so a row can go into an Intent extra whole. Nothing is
 * checked or formatted here, so an empty or malformed mobile number or email passes through as
 * given.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One child dealer row (request 116). Every value is text and reads as null until set.
 */
public class ViewChildModel implements Serializable {

    /**
     * The id is text, so comparisons must use equals rather than ==.
     */
    String DealerId;
    String DealerName;
    String DealerAddress;
    String MobileNo;
    String EmailId;
    String Username;

    public String getDealerId() {
        return DealerId;
    }

    public void setDealerId(String dealerId) {
        DealerId = dealerId;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getDealerAddress() {
        return DealerAddress;
    }

    public void setDealerAddress(String dealerAddress) {
        DealerAddress = dealerAddress;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }
}
