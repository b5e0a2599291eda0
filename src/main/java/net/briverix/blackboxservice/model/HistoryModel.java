/*
 * Holds one box's record as twenty-five text fields plus a boolean flag, with getters and setters
 * but no logic, checks or formatting. Default Java serialization can write it whole, because every
 * field is a String or a boolean. A screen can then pass a record in an Intent extra without extra
 * code. Values are stored exactly as given, so empty or malformed text passes through unchanged.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One installed or stocked box (request 104). Every value is text and reads as null until set;
 * StockAdapter relies on a null ValidDate to hide the date block.
 */
public class HistoryModel implements Serializable {

    String VehName;
    String IMEI;
    String ChassisNo;
    String EngineNo;
    String VehicleType;
    String Image;
    String KycDocument;
    String KycDetails;
    String KycImage;
    String Name;
    String Mobile;
    String Address;
    String Status;
    String Location;
    String FitmentLetter;
    /**
     * Stored as text; nothing here checks that it is a well-formed address.
     */
    String BSNLURL;
    /**
     * The two SIM slots are independent, and either may be null on its own.
     */
    String Sim1;
    String Sim2;
    String Topup;
    String YearStatus;
    String DealerId;
    String DealerName;
    /**
     * setValidDate(null) puts a record back into the unset state that the class comment describes.
     */
    String ValidDate;
    /**
     * DateDifference and DaysLeft are text, and this class does no arithmetic on them. A caller
     * that needs a number must parse it itself and handle null or non-numeric text.
     */
    String DateDifference;
    String DaysLeft;
    // Never set, so every row starts unchecked.
    boolean checkStatus;

    public String getVehName() {
        return VehName;
    }

    public void setVehName(String vehName) {
        VehName = vehName;
    }

    public String getIMEI() {
        return IMEI;
    }

    /**
     * The parameter has the field's name, so this. is needed here and in setBSNLURL. Without it
     * the parameter would be assigned to itself and the field would stay null.
     */
    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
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

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getKycDocument() {
        return KycDocument;
    }

    public void setKycDocument(String kycDocument) {
        KycDocument = kycDocument;
    }

    public String getKycDetails() {
        return KycDetails;
    }

    public void setKycDetails(String kycDetails) {
        KycDetails = kycDetails;
    }

    public void setKycImage(String kycImage) {
        KycImage = kycImage;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getFitmentLetter() {
        return FitmentLetter;
    }

    public void setFitmentLetter(String fitmentLetter) {
        FitmentLetter = fitmentLetter;
    }

    public String getBSNLURL() {
        return BSNLURL;
    }

    public void setBSNLURL(String BSNLURL) {
        this.BSNLURL = BSNLURL;
    }

    public String getSim1() {
        return Sim1;
    }

    public void setSim1(String sim1) {
        Sim1 = sim1;
    }

    public String getSim2() {
        return Sim2;
    }

    public void setSim2(String sim2) {
        Sim2 = sim2;
    }

    public String getTopup() {
        return Topup;
    }

    public void setTopup(String topup) {
        Topup = topup;
    }

    public String getYearStatus() {
        return YearStatus;
    }

    public void setYearStatus(String yearStatus) {
        YearStatus = yearStatus;
    }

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

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public String getDateDifference() {
        return DateDifference;
    }

    public void setDateDifference(String dateDifference) {
        DateDifference = dateDifference;
    }

    public String getDaysLeft() {
        return DaysLeft;
    }

    public void setDaysLeft(String daysLeft) {
        DaysLeft = daysLeft;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }
}
