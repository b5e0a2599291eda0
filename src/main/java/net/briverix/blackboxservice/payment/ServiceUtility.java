package net.briverix.blackboxservice.payment;

public class ServiceUtility {

    /**
     * Gives "" for null, so that String.valueOf does not turn a missing value into "null".
     */
    public static Object chkNull(Object pData) {
        return (pData == null ? "" : pData);
    }
}//end of the class ServiceUtility...
