/*
 * Holds one library stock entry, such as title, author, publisher and copy count, as plain
 * strings, and passes it between Android components as a Parcel. Unlike the leave classes, every
 * one of the eleven fields is written by writeToParcel and restored by readFromParcel, so an
 * instance rebuilt through CREATOR matches the original field for field. The two methods share one
 * positional layout, so the order of writes and reads must stay the same.
 */
package com.belnedor.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class LibraryDetails implements Parcelable
{
    /**
     * Every field, numeric-looking ones like NoOfCopies, Volume and Year included, is a String, so
     * values are kept exactly as given and nothing is parsed or range-checked here.
     */
    String title;
    String Status;
    String StockType;
    String Library;
    String Subject;
    String NoOfCopies;
    String Volume;
    String Edition;
    String Year;
    String Publisher;
    String Author;

    public LibraryDetails()
    {

    }

    /**
     * Called by CREATOR; the source must contain the eleven strings in writeToParcel's order.
     */
    public LibraryDetails(Parcel source)
    {
        readFromParcel(source);
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return Subject;
    }

    public String getLibrary() {
        return Library;
    }

    public String getStockType() {
        return StockType;
    }

    public String getNoOfCopies() {
        return NoOfCopies;
    }

    public String getStatus() {
        return Status;
    }

    public String getVolume() {
        return Volume;
    }

    public String getYear() {
        return Year;
    }

    public String getAuthor() {
        return Author;
    }

    public String getPublisher() {
        return Publisher;
    }

    public String getEdition() {
        return Edition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String Author) {
        this.Author = Author;
    }

    public void setPublisher(String Publisher) {
        this.Publisher = Publisher;
    }

    public void setYear(String Year) {
        this.Year = Year;
    }

    public void setEdition(String Edition) {
        this.Edition = Edition;
    }

    public void setVolume(String Volume) {
        this.Volume = Volume;
    }

    public void setNoOfCopies(String NoOfCopies) {
        this.NoOfCopies = NoOfCopies;
    }

    public void setStockType(String StockType) {
        this.StockType = StockType;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public void setLibrary(String Library) {
        this.Library = Library;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Layout is title, Status, StockType, Library, Subject, NoOfCopies, Volume, Edition, Year,
        // Publisher, Author. Inserting a field in the middle here without the same change in
        // readFromParcel shifts every later value, for example Year would receive Publisher.
        dest.writeString(title);
        dest.writeString(Status);
        dest.writeString(StockType);
        dest.writeString(Library);
        dest.writeString(Subject);
        dest.writeString(NoOfCopies);
        dest.writeString(Volume);
        dest.writeString(Edition);
        dest.writeString(Year);
        dest.writeString(Publisher);
        dest.writeString(Author);
    }

    private void readFromParcel(Parcel source)
    {
        // Reads back in exactly the write order; a null field round-trips as null.
        title = source.readString();
        Status = source.readString();
        StockType = source.readString();
        Library = source.readString();
        Subject = source.readString();
        NoOfCopies = source.readString();
        Volume = source.readString();
        Edition = source.readString();
        Year =source.readString();
        Publisher = source.readString();
        Author = source.readString();
    }
    /**
     * Parcel and Bundle lookups locate this static field by the name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator ()
    {
        @Override
        public LibraryDetails createFromParcel(Parcel source)
        {
            return new LibraryDetails(source);
        }

        @Override
        public LibraryDetails[] newArray(int size)
        {
            // Array slots begin as null until filled.
            return new LibraryDetails[size];
        }
    };
}
