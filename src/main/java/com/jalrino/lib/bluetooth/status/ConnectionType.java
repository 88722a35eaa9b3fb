/*
 * Holds one integer connection-type constant, ONLY_A2DP, with the value 0x01.
 */
package com.jalrino.lib.bluetooth.status;

public class ConnectionType {
    public static final int ONLY_A2DP = 0x01;
}
