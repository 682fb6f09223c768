/*
 * Holds one event's date and recurrence. year, month and day are plain ints set one at a time, and
 * nothing here checks that together they form a valid date. recurrenceExpr has a getter but no
 * setter in this class.
 */
package com.norvofen.library.nepcal;

/**
 * An event on a Bikram Sambat date; recurrenceExpr is null (once), "Y" (yearly) or "M" (monthly).
 */
public class CustomEvent {
    private int year;
    private int month;
    private int day;
    private String recurrenceExpr;

    /**
     * Copies every field into a fresh instance, so changing the copy's date leaves this event
     * unchanged.
     */
    public CustomEvent getCopy() {
        CustomEvent copy = new CustomEvent();
        copy.year = year;
        copy.month = month;
        copy.day = day;
        copy.recurrenceExpr = recurrenceExpr;
        return copy;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getRecurrenceExpr() {
        return recurrenceExpr;
    }
}
