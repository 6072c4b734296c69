/*
 * Carries one attendance entry, including an image name and a detail id, as seven strings and
 * moves it through a Parcel. writeToParcel writes the fields, and readFromParcel reads them back
 * in the same sequence when CREATOR rebuilds the object through the Parcel constructor.
 */
package com.belnedor.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceDetails implements Parcelable{
    /**
     * Fields start null, and a null survives the parcel round trip as null.
     */
    String Attendance,EnrolmentNo,StudentID,StudentName,DailyAttandanceID,ImgName,DailyAttandanceDetailID;

    public AttendanceDetails() {
    }

    public AttendanceDetails(Parcel source) {
        readFromParcel(source);
    }

    public String getAttendance() {
        return Attendance;
    }

    public String getEnrolmentNo() {
        return EnrolmentNo;
    }

    public String getStudentID() {
        return StudentID;
    }

    public String getDailyAttandanceDetailID() {
        return DailyAttandanceDetailID;
    }

    public String getDailyAttandanceID() {
        return DailyAttandanceID;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getImgName() {
        return ImgName;
    }

    public void setImgName(String imgName) {
        ImgName = imgName;
    }

    public void setAttendance(String attendance) {
        Attendance = attendance;
    }

    public void setEnrolmentNo(String enrolmentNo) {
        EnrolmentNo = enrolmentNo;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public void setDailyAttandanceID(String dailyAttandanceID) {
        DailyAttandanceID = dailyAttandanceID;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public void setDailyAttandanceDetailID(String dailyAttandanceDetailID) {
        DailyAttandanceDetailID = dailyAttandanceDetailID;
    }

    /**
     * Declared with the raw Creator type inherited from Parcelable; createFromParcel returns a
     * fresh object filled from the parcel, and newArray returns an all-null array.
     */
    public static final Creator CREATOR= new Creator()
    {
        public AttendanceDetails createFromParcel(Parcel in)
        {
            return new AttendanceDetails(in);
        }
        public AttendanceDetails[] newArray(int size)
        {
            return new AttendanceDetails[size];
        }
    };
    /**
     * Zero tells Android the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Attendance);
        dest.writeString(EnrolmentNo);
        dest.writeString(StudentID);
        dest.writeString(StudentName);
        // ImgName is written fifth, right after StudentName, although it is declared after
        // DailyAttandanceID; what counts is that readFromParcel reads it at the same fifth place.
        dest.writeString(ImgName);
        dest.writeString(DailyAttandanceID);
        dest.writeString(DailyAttandanceDetailID);
    }

    private void readFromParcel(Parcel in) {
        Attendance=in.readString();
        EnrolmentNo=in.readString();
        StudentID=in.readString();
        StudentName=in.readString();
        ImgName=in.readString();
        DailyAttandanceID=in.readString();
        DailyAttandanceDetailID=in.readString();
    }

}
