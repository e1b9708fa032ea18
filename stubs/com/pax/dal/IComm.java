// Stand-in for the PAX DAL communication channel interface (com.pax.dal.IComm); members called by the project only.
package com.pax.dal;

public interface IComm {
    void connect();

    EConnectStatus getConnectStatus();

    /** A negative timeout waits without limit. */
    void setRecvTimeout(int timeoutMs);

    byte[] recv(int len);

    /** Returns at once with what has arrived, possibly an empty array. */
    byte[] recvNonBlocking();

    void send(byte[] data);

    enum EConnectStatus {
        DISCONNECTED,
        CONNECTED,
    }
}
