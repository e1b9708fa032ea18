/*
 * Describes the host Android application by its label, version name and two manifest meta-data
 * values, and carries that description across components as a Parcelable. The Context constructor
 * gathers the values from the application info and package manager. The Parcel constructor,
 * reached through CREATOR, restores the four public fields in the order writeToParcel writes them.
 */
package com.solralio.commerce.payment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

public class SaleSoftware implements Parcelable {
    public static final Parcelable.Creator<SaleSoftware> CREATOR = new Parcelable.Creator<SaleSoftware>() {
        @Override
        public SaleSoftware createFromParcel(Parcel in) {
            return new SaleSoftware(in);
        }

        @Override
        public SaleSoftware[] newArray(int size) {
            return new SaleSoftware[size];
        }
    };
    public String ManufacturerID;
    public String ApplicationName;
    public String SoftwareVersion;
    public String CertificationCode;

    public SaleSoftware(Context context) {
        // Runs outside the try block, so a failure while resolving the label is not caught below.
        ApplicationName = context.getString(context.getApplicationInfo().labelRes);
        try {
            // Looks up this app's own package. If NameNotFoundException occurs anyway, the fields
            // not yet set stay null.
            SoftwareVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which leaves
            // ManufacturerID and CertificationCode null.
            if (appInfo != null && appInfo.metaData != null) {
                //Read info from AndroidManifest.xml
                ManufacturerID = (String) appInfo.metaData.get("MANUFACTURER_ID");
                // These casts succeed only when the manifest values are strings.
                CertificationCode = (String) appInfo.metaData.get("MANUFACTURER_KEY");

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads in the same order writeToParcel writes; changing one order without the other
     * misassigns values.
     */
    protected SaleSoftware(Parcel in) {
        ManufacturerID = in.readString();
        ApplicationName = in.readString();
        SoftwareVersion = in.readString();
        CertificationCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ManufacturerID);
        dest.writeString(ApplicationName);
        dest.writeString(SoftwareVersion);
        dest.writeString(CertificationCode);
    }


}
