/*
 * Public-field holder for name, time, feedback, button title and alert.
 */
package com.jaltaren.loseweight.net.module.response;

public class GetTrainCheckIn {

    public String name;
    public String time;
    public int feedback;
    public String btnTitle;
    public String alert;

}
