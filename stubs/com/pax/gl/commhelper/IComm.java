// Stand-in for the PAX GL commhelper channel interface (com.pax.gl.commhelper.IComm); members called by the project only.
package com.pax.gl.commhelper;

public interface IComm {
    void setConnectTimeout(int timeoutMs);

    void setSendTimeout(int timeoutMs);

    void setRecvTimeout(int timeoutMs);

    void connect();

    void disconnect();

    EConnectStatus getConnectStatus();

    /** Drops whatever has arrived and not been read. */
    void reset();

    void send(byte[] data);

    /** Waits up to the receive timeout for len bytes and returns what arrived, possibly fewer. */
    byte[] recv(int len);

    /** Returns at once with what has arrived, possibly an empty array. */
    byte[] recvNonBlocking();

    enum EConnectStatus {
        DISCONNECTED,
        CONNECTED,
    }
}
