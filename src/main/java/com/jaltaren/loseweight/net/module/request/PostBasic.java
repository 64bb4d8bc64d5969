package com.jaltaren.loseweight.net.module.request;

/**
 * The guide's first answers: gender and birth year.
 */
public class PostBasic {
    public int gender;
    private int birthYear;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }
}
