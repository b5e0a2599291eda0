/*
 * Serializable record of one customer entry: user name, login, billing name, address, employee ID,
 * mobile number and city. The constructor sets every field, and the class offers only getters. The
 * fields are package-private, though, so other classes in this package can still change them
 * directly.
 */
package net.briverix.blackboxservice.model;

import java.io.Serializable;

public class ViewCustModel implements Serializable {
    String UserName;
    String LogIn;
    String BillName;
    String Address;
    String EmpID;
    String MobileNo;
    String City;

    /**
     * All arguments share one type, so order matters: userName, logIn, billName, address, empID,
     * mobileNo, city. A swap compiles silently.
     */
    public ViewCustModel(String userName, String logIn, String billName, String address, String empID, String mobileNo, String city) {
        UserName = userName;
        LogIn = logIn;
        BillName = billName;
        Address = address;
        EmpID = empID;
        MobileNo = mobileNo;
        City = city;

    }

    /**
     * Each getter returns whatever the constructor received, including null. No getter trims,
     * validates or sets a default.
     */
    public String getUserName() {
        return UserName;
    }

    public String getLogIn() {
        return LogIn;
    }

    public String getBillName() {
        return BillName;
    }

    public String getAddress() {
        return Address;
    }

    public String getEmpID() {
        return EmpID;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getCity() {
        return City;
    }
}
