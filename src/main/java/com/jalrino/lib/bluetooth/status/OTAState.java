/*
 * Integer constants for OTA states, running from unknown (0x00) and idle through preparing and
 * transferring to transferred (0x05). They are plain ints, not an enum.
 */
package com.jalrino.lib.bluetooth.status;

public class OTAState {
    public static final int STATE_UNKNOW = 0x00;
    public static final int STATE_IDLE = 0x01;
    public static final int STATE_PREPARING = 0x02;
    public static final int STATE_PREPARED = 0x03;
    public static final int STATE_TRANSFERRING = 0x04;
    public static final int STATE_TRANSFERRED = 0x05;
}
