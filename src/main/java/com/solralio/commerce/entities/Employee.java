/*
 * Holds a merchant employee record whose accessors, equality, hash code and string form are
 * generated by Lombok from all nine fields. Parcelling carries only six of them, written and read
 * in the same fixed order, so any change to one side must be mirrored on the other.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * This class represents a merchant Employee entity.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class Employee implements Parcelable {

    /**
     * Get an Employee entity from a parcel.
     */
    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };

    private String employeeId;

    private String employeeName;

    private String employeeDisplayName;

    private Roles[] employeeRoles;

    private Date lastLoggedInTime;

    private Date lastLoggedOutTime;

    private String emailAddress;

    private String phoneNumber;

    private boolean currentEmployee;

    /**
     * Each role carries a short label from its constructor argument; for example,
     * MERCHANT_CASHIER.getRole() returns "CASHIER".
     */
    @RequiredArgsConstructor
    public enum Roles {
        MERCHANT_ADMIN("ADMIN"),
        MERCHANT_MANAGER("MANAGER"),
        MERCHANT_CASHIER("CASHIER"),
        MERCHANT_STAFF("STAFF");

        @Getter
        private final String role;
    }

    // Roles and login/logout times are not written to the parcel.
    protected Employee(Parcel in) {
        employeeId = in.readString();
        employeeName = in.readString();
        employeeDisplayName = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        currentEmployee = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After a round trip, employeeRoles and both login times are null, so equals reports a
        // difference from an original where they were set.
        dest.writeString(employeeId);
        dest.writeString(employeeName);
        dest.writeString(employeeDisplayName);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeByte((byte) (currentEmployee ? 1 : 0));
    }

}
