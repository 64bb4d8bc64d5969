/*
 * Holds gender, phone, two flags, portrait, name and an integer sns list, and supports Java
 * serialization.
 */
package com.jaltaren.loseweight.net.module.response;

import java.io.Serializable;
import java.util.List;

public class GetUserInformation implements Serializable {

    /**
     * inPeriod		Boolean	在生理期内(女生)
     * isGuest		Boolean	是否为游客
     */
    public int gender;
    public String phone;
    public boolean inPeriod;
    public boolean isGuest;
    public String portrait;
    public String name;
    public List<Integer> sns;
}
