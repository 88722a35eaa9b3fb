/*
 * Holds the four-byte prefix that parseData compares each incoming packet against.
 */
package app.bluetooth;

/**
 * 作用: 蓝牙标识头
 */
public class ProtocolHeader {


    public final static  byte[] header = new byte[]{0x63,0x63,0x6F,0x73};
}
