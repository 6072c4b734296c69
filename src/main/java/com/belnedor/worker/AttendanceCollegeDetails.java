/*
 * Carries one student's attendance entry as six strings and lets Android pass it between
 * components inside a Parcel. Setters and getters only store and return fields. writeToParcel
 * flattens the fields, and the Parcel constructor rebuilds them through readFromParcel, so both
 * methods must list the fields in one shared order.
 */
package com.belnedor.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceCollegeDetails implements Parcelable{
    /**
     * No field has a default, so anything never set stays null; Parcel.writeString accepts null
     * and readString returns it as null, so unset fields survive a round trip.
     */
    String Attendance,EnrolmentNo,StudentID,StudentName,DailyAttandanceID,BoardEnrollNo;

    public AttendanceCollegeDetails() {
    }

    public AttendanceCollegeDetails(Parcel source) {
        readFromParcel(source);
    }

    public String getBoardEnrollNo() {
        return BoardEnrollNo;
    }

    public void setBoardEnrollNo(String boardEnrollNo) {
        BoardEnrollNo = boardEnrollNo;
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

    public String getDailyAttandanceID() {
        return DailyAttandanceID;
    }

    public String getStudentName() {
        return StudentName;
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

    /**
     * Android finds this static field by its name when unparcelling; createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator CREATOR= new Parcelable.Creator()
    {
        public AttendanceCollegeDetails createFromParcel(Parcel in)
        {
            return new AttendanceCollegeDetails(in);
        }
        public AttendanceCollegeDetails[] newArray(int size)
        {
            return new AttendanceCollegeDetails[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings carry only position, not names, so this order must equal readFromParcel's
        // or values land in the wrong fields with no error; for example, swapping StudentID and
        // StudentName here alone would give the rebuilt object the name as its id.
        dest.writeString(Attendance);
        dest.writeString(EnrolmentNo);
        dest.writeString(StudentID);
        dest.writeString(StudentName);
        dest.writeString(DailyAttandanceID);
        dest.writeString(BoardEnrollNo);
    }

    private void readFromParcel(Parcel in) {
        Attendance=in.readString();
        EnrolmentNo=in.readString();
        StudentID=in.readString();
        StudentName=in.readString();
        DailyAttandanceID=in.readString();
        BoardEnrollNo=in.readString();
    }

}
