/*
 * Serializable snapshot of one tracked unit's reported state: position, last date, speed,
 * location, status, GPS and battery states, driver mobile, vehicle number and bbid. Every value is
 * a String. There are no setters, so code outside this package can fix the values only through the
 * constructor.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

public class DetailModel implements Serializable {
    String TwoWaycommunication;
    String Latitude;
    String Longitude;
    String Lastdate;
    String DriverMobilenumber;
    String Speed;
    String Location;
    String Status;
    String GPSStatus;
    String FullGPSSignal;
    String BatteryStatus;
    String VehicleNo;
    String bbid;


    /**
     * All thirteen parameters are Strings, so the order is the only guard. A swap, such as
     * latitude with longitude, still compiles and is stored in the wrong field.
     */
    public DetailModel(String twoWaycommunication, String latitude, String longitude, String lastdate, String driverMobile,
                       String speed, String location, String status, String gpsStatus, String fullGPSSignal, String batteryStatus,
                       String vehicleNo,String bbid) {
        TwoWaycommunication = twoWaycommunication;
        Latitude = latitude;
        Longitude = longitude;
        Lastdate = lastdate;
        // The parameter driverMobile is stored in the field DriverMobilenumber, and
        // getDriverMobilenumber reads it back.
        DriverMobilenumber = driverMobile;
        Speed = speed;
        Location = location;
        Status = status;
        GPSStatus = gpsStatus;
        FullGPSSignal = fullGPSSignal;
        BatteryStatus = batteryStatus;
        VehicleNo = vehicleNo;
        // The this prefix is required here because the parameter bbid has the same name as the
        // field and would otherwise assign to itself.
        this.bbid = bbid;
    }

    public String getTwoWaycommunication() {
        return TwoWaycommunication;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getLastdate() {
        return Lastdate;
    }

    public String getDriverMobilenumber() {
        return DriverMobilenumber;
    }

    public String getSpeed() {
        return Speed;
    }

    public String getLocation() {
        return Location;
    }

    public String getStatus() {
        return Status;
    }

    public String getGPSStatus() {
        return GPSStatus;
    }

    public String getFullGPSSignal() {
        return FullGPSSignal;
    }

    public String getBatteryStatus() {
        return BatteryStatus;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public String getBbid() {
        return bbid;
    }
}
