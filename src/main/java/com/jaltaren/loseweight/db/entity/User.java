/*
 * Stores the user's profile as a Sugar record. The list of bound third-party platforms is kept
 * twice: sns holds it in memory, and snsText holds its text form for the table. save writes
 * snsText from sns, and getSns rebuilds sns from snsText with Gson the first time it is read after
 * loading. pushConfig is marked @Ignore, so Sugar leaves it out of the table.
 */
package com.jaltaren.loseweight.db.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.dsl.Ignore;
import com.jaltaren.loseweight.net.module.request.PutPush;

import java.util.List;

public class User extends LeanEntity {
    private String phone;
    private String portrait;
    private String smallPortrait;
    private String name;
    private int gender;           //性别
    private boolean isGuest;    //是否是游客
    private boolean canUpdatePhone; //有手机号是否可以再更改

    private boolean inPeriod;

    /**
     * A User loaded from the database has a null push config until setPush is called.
     */
    @Ignore
    private PutPush pushConfig;
    //已经绑定的第三方列表
    private List<Integer> sns;
    /**
     * Sugar keeps no lists: the bound platforms are kept as their text, e.g. "[3, 5]".
     */
    private String snsText;

    public PutPush getPush() {
        return pushConfig;
    }

    public void setPush(PutPush push) {
        this.pushConfig = push;
    }

    public String getSmallPortrait() {
        return smallPortrait;
    }

    public void setSmallPortrait(String smallPortrait) {
        this.smallPortrait = smallPortrait;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public boolean isCanUpdatePhone() {
        return this.canUpdatePhone;
    }

    public void setCanUpdatePhone(boolean canUpdatePhone) {
        this.canUpdatePhone = canUpdatePhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInPeriod(boolean inPeriod) {
        this.inPeriod = inPeriod;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setSns(List<Integer> sns) {
        this.sns = sns;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getName() {
        return this.name;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public int getGender() {
        return this.gender;
    }

    public boolean isInPeriod() {
        return inPeriod;
    }

    /**
     * Returns the same field as isGuest.
     */
    public boolean isIsGuest() {
        return isGuest;
    }

    public List<Integer> getSns() {
        // Parses only while sns is null; once setSns has run, that list wins over any stored text.
        // "[3, 5]" parses to [3, 5], and "[]" gives an empty list.
        if (this.sns == null && this.snsText != null) {
            this.sns = new Gson().fromJson(snsText, new TypeToken<List<Integer>>() { }.getType());
        }
        return this.sns;
    }

    /**
     * snsText is rebuilt from sns before Sugar writes the row. On a loaded record, call getSns or
     * setSns first, since a null sns makes snsText null and the stored list is written as null.
     */
    @Override
    public long save() {
        snsText = sns == null ? null : sns.toString();
        return super.save();
    }
}
