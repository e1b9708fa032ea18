/*
 * Holds a device id and name and carries them through Android Parcels; the Parcel constructor must
 * read the two strings in the same order writeToParcel writes them.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device a transaction runs on. Its setters are not public; DeviceInternal exposes them.
 */
public class Device implements Parcelable {
    private String deviceId;
    private String deviceName;

    public Device() {
    }

    /**
     * Reading name before id here would swap the fields on the receiving side.
     */
    protected Device(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild Device objects from a Parcel.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    protected void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Package-private, so subclasses outside this package can set the id but not the name.
     */
    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceId);
        parcel.writeString(deviceName);
    }
}
