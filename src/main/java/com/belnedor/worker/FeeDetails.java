/*
 * Carries a due amount and a due date as strings and moves them through a Parcel, writing DueAmt
 * then DueDate and reading them back in that same order.
 */
package com.belnedor.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class FeeDetails implements Parcelable {
    /**
     * Both fields start null and stay null through a parcel round trip if never set.
     */
    String DueAmt,DueDate;

    public FeeDetails() {
    }

    public FeeDetails(Parcel source) {
        readFromParcel(source);
    }

    public String getDueDate() {
        return DueDate;
    }

    public String getDueAmt() {
        return DueAmt;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public void setDueAmt(String dueAmt) {
        DueAmt = dueAmt;
    }

    /**
     * Android finds CREATOR by name; createFromParcel rebuilds the object through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR= new Parcelable.Creator()
    {
        public FeeDetails createFromParcel(Parcel in)
        {
            return new FeeDetails(in);
        }
        public FeeDetails[] newArray(int size)
        {
            return new FeeDetails[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DueAmt);
        dest.writeString(DueDate);
    }

    private void readFromParcel(Parcel in) {
        DueAmt=in.readString();
        DueDate=in.readString();
    }

}
