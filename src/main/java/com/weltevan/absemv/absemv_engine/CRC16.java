package com.weltevan.absemv.absemv_engine;

/**
 * CRC-16 of the serial pin-pad frames (Serial_Comm: STX, length, payload, CRC, ETX). The CRC
 * covers the payload only and is sent low byte first.
 * Reflected polynomial 0xA001 with initial value 0, the same CRC as the JSON pin-pad transport
 * layer (il.co.elvevia.spi.modubridge.IntegratedBridge.CRC).
 */
public class CRC16
{
    private static final int POLYNOMIAL = 0xA001;

    public static int calc_crc16(byte[] data)
    {
        int crc = 0x0000;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int bit = 0; bit < 8; ++bit) {
                if ((crc & 1) != 0)
                    crc = (crc >>> 1) ^ POLYNOMIAL;
                else
                    crc >>>= 1;
            }
        }
        return crc & 0xFFFF;
    }
}
