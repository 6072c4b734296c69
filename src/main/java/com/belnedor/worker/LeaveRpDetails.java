/*
 * Holds one leave request as string fields with accessors and passes part of it through a Parcel.
 * Six strings form the parcel layout, in this order: dt, Status, LName, totDays, selected, ReqID.
 * This variant has neither a Remarks nor a replacement-person field. Days, department,
 * designation, employee name and leave reason stay off the parcel and are null on an instance
 * built by CREATOR.
 */
package com.belnedor.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveRpDetails implements Parcelable
{
    /**
     * Package access lets other classes in this package read and write these fields directly.
     */
    String Days;
    String EmpDepart;
    String EmpDesg;
    String Status;
    String LName;
    String totDays;
    String dt;
    String selected;
    String EmpName;
    String LvReason;

    public String getDays(){ return Days;}
    public void setDays(String Days){this.Days = Days;}

    public String getEmpDesg(){ return EmpDesg;}
    public void setEmpDesg(String EmpDesg){this.EmpDesg = EmpDesg;}

    public String getEmpDepart(){ return EmpDepart;}
    public void setEmpDepart(String EmpDepart){this.EmpDepart = EmpDepart;}

    public LeaveRpDetails()
    {

    }

    /**
     * Used only through CREATOR; relies on writeToParcel's field order.
     */
    public LeaveRpDetails(Parcel source)
    {
        readFromParcel(source);
    }
    String ReqID;

    public String getTotDays() {return totDays;}
    public String getdt() {return dt;}
    public String getLName() {return LName;}

    public String getLvReason() { return LvReason;  }
    public void setLvReason(String LvReason) { this.LvReason = LvReason;   }

    public String getStatus() {return Status;}
    public String getEmpName() {return EmpName;}
    public String getSelected() {return selected;}
    public String getReqId() {return ReqID;}

    public void settotDays(String totDays) {this.totDays = totDays;}
    public void setSelected(String selected) { this.selected = selected;  }
    public void setEmpName(String EmpName) {  this.EmpName = EmpName;  }
    public void setdt(String dt) { this.dt = dt;}
    public void setLName(String LName) {this.LName = LName;}

    public void setReqID(String ReqID) {    this.ReqID = ReqID;}
    public void setStatus(String Status) { this.Status = Status;  }

    /**
     * 0, since no file descriptors are included.
     */
    @Override
    public int describeContents() {return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Reading is positional, so this sequence and readFromParcel's must stay identical.
        dest.writeString(dt);
        dest.writeString(Status);
        dest.writeString(LName);
        dest.writeString(totDays);
        dest.writeString(selected);
        dest.writeString(ReqID);
    }
    private void readFromParcel(Parcel source)
    {
        // Restores the six strings in write order.
        dt = source.readString();
        Status = source.readString();
        LName = source.readString();
        totDays = source.readString();
        selected = source.readString();
        ReqID = source.readString();
    }
    /**
     * Resolved by the name CREATOR during unparceling from a Parcel or Bundle.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator ()
    {
        @Override
        public LeaveRpDetails createFromParcel(Parcel source)
        {
            return new LeaveRpDetails(source);
        }
        @Override
        public LeaveRpDetails[] newArray(int size)
        {
            // New array slots are null.
            return new LeaveRpDetails[size];
        }
    };
}
