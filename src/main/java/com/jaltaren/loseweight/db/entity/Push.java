/*
 * Stores whether the reminder is on, and its hour and minute, through plain getters and setters;
 * nothing here limits hour to 0–23 or minute to 0–59, so callers must.
 */
package com.jaltaren.loseweight.db.entity;

/**
 * The daily practice reminder's settings, kept as one local row.
 */
public class Push extends LeanEntity {
    private boolean status;
    private int hour;
    private int minute;

    public boolean getStatus() {
        return status;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
