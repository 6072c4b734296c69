/*
 * Holds one leave record as eight strings, including a day total and a selected field, and moves
 * it through a Parcel. writeToParcel and readFromParcel, which the Parcel constructor runs via
 * CREATOR, list the parcelled fields in one shared order, with dt first and ReqID last.
 */
package com.belnedor.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveAdminDetails implements Parcelable {
    /**
     * All fields are Strings that start null, so totDays is a text value and selected has no fixed
     * true or false form in this class.
     */
    String dt,  Status, LName, EmpName,selected, ReqID, Remarks,totDays;

    public LeaveAdminDetails() {
    }

    public LeaveAdminDetails(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Accessor spellings differ from their pairs, such as getTotDays with settotDays and getReqId
     * with setReqID, so callers must use each exact name.
     */
    public String getTotDays() {
        return totDays;
    }

    public String getdt() {
        return dt;
    }

    public String getLName() {
        return LName;
    }

    public String getStatus() {
        return Status;
    }

    public String getEmpName() {
        return EmpName;
    }

    public String getSelected() {
        return selected;
    }

    public String getReqId() {
        return ReqID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void settotDays(String totDays) {
        this.totDays = totDays;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public void setdt(String dt) {
        this.dt = dt;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    public void setReqID(String reqID) {
        ReqID = reqID;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public static final Parcelable.Creator CREATOR= new Parcelable.Creator()
    {
        public LeaveAdminDetails createFromParcel(Parcel in)
        {
            return new LeaveAdminDetails(in);
        }
        public LeaveAdminDetails[] newArray(int size)
        {
            return new LeaveAdminDetails[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Remarks is written second, right after dt, rather than in declaration order;
        // readFromParcel must keep this exact sequence or values shift into the wrong fields.
        dest.writeString(dt);
        dest.writeString(Remarks);
        dest.writeString(Status);
        dest.writeString(LName);
        dest.writeString(totDays);
        dest.writeString(selected);
        dest.writeString(ReqID);
    }

    private void readFromParcel(Parcel in) {
        dt=in.readString();
        Remarks=in.readString();
        Status=in.readString();
        LName=in.readString();
        totDays=in.readString();
        selected=in.readString();
        ReqID=in.readString();
        }

}
