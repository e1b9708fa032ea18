// Stand-in for the PAX DAL class com.pax.dal.entity.UartParam (serial port settings); members called by the project only.
package com.pax.dal.entity;

public class UartParam {
    private EUartPort port;
    /** "baud,databits,parity,stopbits" */
    private String attr;

    public EUartPort getPort() {
        return port;
    }

    public void setPort(EUartPort port) {
        this.port = port;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }
}
