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
    String BSNLURL;
    String Sim1;
    String Sim2;
    String Topup;
    String YearStatus;
    String DealerId;
    String DealerName;
    String ValidDate;
    String DateDifference;
    String DaysLeft;
    // Never set, so every row starts unchecked.
    boolean checkStatus;

    public String getVehName() {
        return VehName;
    }

    public void setVehName(String VehName) {
        this.VehName = VehName;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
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

    public void setVehicleType(String VehicleType) {
        this.VehicleType = VehicleType;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getKycDocument() {
        return KycDocument;
    }

    public void setKycDocument(String KycDocument) {
        this.KycDocument = KycDocument;
    }

    public String getKycDetails() {
        return KycDetails;
    }

    public void setKycDetails(String KycDetails) {
        this.KycDetails = KycDetails;
    }

    public void setKycImage(String KycImage) {
        this.KycImage = KycImage;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public String getFitmentLetter() {
        return FitmentLetter;
    }

    public void setFitmentLetter(String FitmentLetter) {
        this.FitmentLetter = FitmentLetter;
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

    public void setSim1(String Sim1) {
        this.Sim1 = Sim1;
    }

    public String getSim2() {
        return Sim2;
    }

    public void setSim2(String Sim2) {
        this.Sim2 = Sim2;
    }

    public String getTopup() {
        return Topup;
    }

    public void setTopup(String Topup) {
        this.Topup = Topup;
    }

    public String getYearStatus() {
        return YearStatus;
    }

    public void setYearStatus(String YearStatus) {
        this.YearStatus = YearStatus;
    }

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

    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String ValidDate) {
        this.ValidDate = ValidDate;
    }

    public String getDateDifference() {
        return DateDifference;
    }

    public void setDateDifference(String DateDifference) {
        this.DateDifference = DateDifference;
    }

    public String getDaysLeft() {
        return DaysLeft;
    }

    public void setDaysLeft(String DaysLeft) {
        this.DaysLeft = DaysLeft;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }
}
