package com.i2.explore.jaguar.common.adminutil;

import com.i2.explore.jaguar.common.core.Orderable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A day, ordered by date, as a key of the days of a log file.
 * The time of day of the date given is ignored.
 */
public class OrderableDate implements Orderable, Serializable
{
    public OrderableDate( Date date )
    {
        _day = dayNumber( date );
        _date = date;
    }

    /**
     * Returns true if both dates are on the same day.
     */
    public static boolean isMatchingDate( Date date1, Date date2 )
    {
        return dayNumber( date1 ) == dayNumber( date2 );
    }

    public int compareTo( Orderable other )
    {
        long otherDay = ((OrderableDate) other)._day;
        return ( _day < otherDay ) ? -1 : ( ( _day == otherDay ) ? 0 : 1 );
    }

    public boolean equals( Object other )
    {
        return ( other instanceof OrderableDate ) && ((OrderableDate) other)._day == _day;
    }

    public int hashCode()
    {
        return (int) _day;
    }

    public String toString()
    {
        return new SimpleDateFormat( "MM/dd/yyyy" ).format( _date );
    }

    /**
     * Number of the day of <i>date</i> in the local calendar: year * 10000 + month * 100 + day.
     */
    private static long dayNumber( Date date )
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime( date );
        return cal.get( Calendar.YEAR ) * 10000L + ( cal.get( Calendar.MONTH ) + 1 ) * 100L + cal.get( Calendar.DAY_OF_MONTH );
    }

    private long _day;
    private Date _date;
}
