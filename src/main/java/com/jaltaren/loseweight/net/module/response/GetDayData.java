package com.jaltaren.loseweight.net.module.response;

/**
 * One day of a month's data.
 */
public class GetDayData {
}
