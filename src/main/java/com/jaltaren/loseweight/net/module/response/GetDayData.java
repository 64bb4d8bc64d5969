package com.jaltaren.loseweight.net.module.response;

/**
 * One day of a month's data.
 */
public class GetDayData {

    /** The day (days since the epoch), its month (0-11) and its day of the month. */
    public int date;
    public int month;
    public int day;
    /** The day's plan, which the day's data is asked for by. */
    public String trainId;
    /** Whether the user practised that day (else the day has a meal record). */
    public boolean practice;
}
