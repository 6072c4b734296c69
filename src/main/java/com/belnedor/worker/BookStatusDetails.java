/*
 * Holds one issue record of fourteen strings and moves it through a Parcel. The record covers
 * issue, due and return dates, the is-prefixed fields, fines, accession number, title and material
 * type. Plain getters and setters store the values, and writeToParcel and readFromParcel, run by
 * the Parcel constructor via CREATOR, share one field order that differs from declaration order.
 */
package com.belnedor.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class BookStatusDetails implements Parcelable {
    /**
     * Every field, including the is-prefixed ones, is a String and starts null, so callers compare
     * text rather than booleans and must allow for null.
     */
    String isreturn,issueno,duedate,returneddate,issuedate,iswave,late,fine,isreissue,islost,lostfine, accno, titlename, materialtype;

    public BookStatusDetails() {
    }

    public BookStatusDetails(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Accessors keep the field names in lowercase after get and set, such as getisreissue, so
     * callers must use these exact spellings.
     */
    public String getisreissue() {
        return isreissue;
    }

    public String getissuedate() {
        return issuedate;
    }

    public String getissueno() {
        return issueno;
    }

    public String getmaterialtype() {
        return materialtype;
    }

   public String gettitlename() {
        return titlename;
    }

   public String getaccno() {
        return accno;
    }

    public String getduedate() {
        return duedate;
    }

    public String getreturneddate() {
        return returneddate;
    }

    public String getisreturn() {
        return isreturn;
    }

    public String getiswave() {
        return iswave;
    }

    public String getlate() {
        return late;
    }

    public String getfine() {
        return fine;
    }

    public String getlostfine() {
        return lostfine;
    }

    public String getislost() {
        return islost;
    }


    public void setisreissue(String isreissue) {
        this.isreissue = isreissue;
    }

    public void setissueno(String issueno) {
        this.issueno = issueno;
    }

    public void setissuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public void setmaterialtype(String materialtype) {
        this.materialtype = materialtype;
    }

    public void settitlename(String titlename) {
        this.titlename = titlename;
    }

    public void setaccno(String accno) {
        this.accno = accno;
    }

    public void setduedate(String duedate) {
        this.duedate = duedate;
    }

    public void setreturneddate(String returneddate) {
        this.returneddate = returneddate;
    }

    public void setisreturn(String isreturn) {
        this.isreturn = isreturn;
    }

    public void setiswave(String iswave) {
        this.iswave = iswave;
    }

    public void setlate(String late) {
        this.late = late;
    }

    public void setfine(String fine) {
        this.fine = fine;
    }

    public void setlostfine(String lostfine) {
        this.lostfine = lostfine;
    }

    public void setislost(String islost) {
        this.islost = islost;
    }


    /**
     * Android looks this field up by name to rebuild objects; createFromParcel goes through the
     * Parcel constructor, and newArray returns a null-filled array.
     */
    public static final Parcelable.Creator CREATOR= new Parcelable.Creator()
    {
        public BookStatusDetails createFromParcel(Parcel in)
        {
            return new BookStatusDetails(in);
        }
        public BookStatusDetails[] newArray(int size)
        {
            return new BookStatusDetails[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order starts with issueno and ends with lostfine, unlike declaration order,
        // and readFromParcel must read the same sequence. If, say, an extra string were written
        // before islost but not read back, islost would receive that string and lostfine would
        // receive islost's value.
        dest.writeString(issueno);
        dest.writeString(isreissue);
        dest.writeString(issuedate);
        dest.writeString(materialtype);
        dest.writeString(titlename);
        dest.writeString(accno);
        dest.writeString(duedate);
        dest.writeString(returneddate);
        dest.writeString(isreturn);
        dest.writeString(iswave);
        dest.writeString(late);
        dest.writeString(fine);
        dest.writeString(islost);
        dest.writeString(lostfine);

    }

    private void readFromParcel(Parcel in) {
        // Mirrors writeToParcel line for line, so the parcel must be positioned at the start of
        // this object's data.
        issueno = in.readString();
        isreissue = in.readString();
        issuedate = in.readString();
        materialtype = in.readString();
        titlename = in.readString();
        accno = in.readString();
        duedate = in.readString();
        returneddate = in.readString();
        isreturn = in.readString();
        iswave = in.readString();
        late = in.readString();
        fine = in.readString();
        islost = in.readString();
        lostfine = in.readString();

    }

}
