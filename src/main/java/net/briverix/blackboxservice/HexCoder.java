/*
 * Converts between bytes or strings and uppercase hex text, two characters per byte. The String
 * overloads use the platform default charset.
 */
package net.briverix.blackboxservice;

public class HexCoder {
    
    private static final String HEX = "0123456789ABCDEF";
    
    public static String toHex(String data) {
        return toHex(data.getBytes());
    }
    
    public static String fromHex(String data) {
        return new String(toByte(data));
    }
    
    /**
     * Reads the text in pairs, so an odd trailing character is ignored. For example, "FF" parses
     * to 255, whose byteValue is -1. A pair that is not hex throws NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2),
                    16).byteValue();
        }
        
        return result;
    }
    
    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        
        StringBuffer result = new StringBuffer(2*buf.length);
        
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        
        return result.toString();
    }
    
    /**
     * Masking with 0x0F drops the sign-extended bits, so byte -1 becomes "FF".
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt(
                (b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
    }
}
