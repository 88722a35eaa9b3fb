/*
 * Static helpers for reading unsigned bytes and little-endian integers out of raw byte arrays, and
 * for logging a byte array as hex at verbose level.
 */
package app.prefs;

import android.util.Log;

public class ByteUtils {

    static public void logHexBytes(String msg, byte[] data) {
        String hexStr = "";
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff"
            // and not as a sign-extended value.
            String h = Integer.toHexString(data[i]&0xFF);
            if(h.length()==1)
                h = "0" + h;
            hexStr = hexStr + " " + h;
        }
        Log.v(msg, hexStr);
    }

    static public int toUnsigned(byte b) {
        return b&0xFF;
    }

    static public int readIntLittleEndian(byte[] data, int offset) {
        int value1 = toUnsigned(data[offset++]);
        int value2 = toUnsigned(data[offset++]);
        int value3 = toUnsigned(data[offset++]);
        int value4 = toUnsigned(data[offset++]);
        return value1 | (value2 << 8) | (value3 << 16) | (value4 << 24);
    }

    static public int readUShortLittleEndian(byte[] data, int offset) {
        int value1 = toUnsigned(data[offset++]);
        int value2 = toUnsigned(data[offset++]);
        return value1 | (value2 << 8);
    }
}
