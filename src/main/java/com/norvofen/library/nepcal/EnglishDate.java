/*
 * Gregorian date built on BaseDate; the no-argument constructor gives its reference date, whose
 * weekday index 0 is Sunday in daysOfWeek.
 */
package com.norvofen.library.nepcal;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class EnglishDate extends BaseDate {

    public EnglishDate(){
    	super(2002,4,14);
    }
    public EnglishDate(int y, int m, int d){
    	super(y,m,d);
    }
    public EnglishDate(EnglishDate ed){
    	super(ed.year,ed.month,ed.day);
    }
    public static final String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"};
    public static final String[] months_short = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    static final int[] daysInMonth = {31,28,31,30,31,30,31,31,30,31,30,31};

	public static synchronized EnglishDate getToday(){
    	GregorianCalendar gc = new GregorianCalendar(NepaliDate.tz);
    	// Calendar.MONTH is zero-based, hence the +1; the date is taken in the NepaliDate.tz time
    	// zone.
    	return new EnglishDate(gc.get(Calendar.YEAR),gc.get(Calendar.MONTH)+1,gc.get(Calendar.DATE));
    }
	
	@Override
	public int getMaximumDaysInMonth() {
		// Month must be 1..12, or the array lookup throws.
		int days = daysInMonth[month-1];

	    boolean leapYear = true;

	    // Leap years are those divisible by 4, except century years not divisible by 400: 1900
	    // keeps 28 days in February and 2000 gets 29.
	    if (year % 4 != 0) leapYear = false; 

	    if ( (year % 100 == 0) && (year % 400 != 0) ) leapYear = false;

	    if ((leapYear == true) && (month==2)) days=29;
	    return days;
	}

	@Override
	public BaseDate getReferenceDate() {
		return new EnglishDate(2002,4,14);
	}

	@Override
	public int referenceDayOfWeek() {
		return 0;
	}
	public void setData(String str, String delim){
		StringTokenizer st = new StringTokenizer(str,delim);
		
		// Tokens are read as year, month and day in that order; a missing token leaves its field
		// unchanged, and a non-numeric one throws NumberFormatException.
		if(st.hasMoreTokens()) year = Integer.parseInt(st.nextToken());
		if(st.hasMoreTokens()) month = Integer.parseInt(st.nextToken());
		if(st.hasMoreTokens()) day = Integer.parseInt(st.nextToken());
	}
	@Override
	public void setDate(String dateStr) {
		setData(dateStr,"/");
	}
	
	@Override
	public String toString(){
		return months[month-1]+"  "+day+", "+year+", "+getDayOfWeekString();
	}
}
