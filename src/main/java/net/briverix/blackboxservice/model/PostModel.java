/*
 * Collects one vehicle's installation data as eighteen text fields to be sent to the server as
 * JSON. Screens fill it through the setters; reads go through the getters, where present. It has
 * no logic, so nothing is checked or trimmed before sending. Gson also writes inherited fields, so
 * a subclass in this package, such as DeviceInstallationModel, sends all of these keys plus its
 * own.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

/**
 * One vehicle record, sent with Gson as an entry of "subvehdocs" to Service/SubmitData.
 * Gson writes every instance field, so the fields are exactly the JSON keys and nothing else;
 * fields left null are left out of the JSON.
 */
public class PostModel implements Serializable {

    /**
     * IMEI and RTO are in capitals and the rest in camel case. Each key goes out with exactly this
     * spelling and case, so renaming a field renames its key, and the server would no longer find
     * that value.
     */
    String IMEI;
    String chassisNo;
    String engineNo;
    String vehName;
    String image;
    String kycDocument;
    String kycDetails;
    String kycImage;
    String name;
    String mobile;
    String address;
    String vehicleType;
    /**
     * image and installationImage are separate keys; setting one does not fill the other.
     */
    String installationImage;
    String RTO;
    String gcmKey;
    String make;
    String model;
    /**
     * make, model and vehicle are three separate keys, each sent only when set.
     */
    String vehicle;

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getVehName() {
        return vehName;
    }

    public void setVehName(String vehName) {
        this.vehName = vehName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKycDocument(String kycDocument) {
        this.kycDocument = kycDocument;
    }

    public void setKycDetails(String kycDetails) {
        this.kycDetails = kycDetails;
    }

    public void setKycImage(String kycImage) {
        this.kycImage = kycImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setInstallationImage(String installationImage) {
        this.installationImage = installationImage;
    }

    public void setRTO(String RTO) {
        this.RTO = RTO;
    }

    public void setGcmKey(String gcmKey) {
        this.gcmKey = gcmKey;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }
}
