/*
 * Request body for submitting a user's profile. The constructor copies each value it carries from
 * a Profile entity and adds the caller's skipExam choice; the getters and setters then let single
 * values be read or changed before the object is sent. There is no no-argument constructor, so a
 * Profile is needed to create one.
 */
package com.jaltaren.loseweight.net.module.request;

import com.jaltaren.loseweight.db.entity.Position;
import com.jaltaren.loseweight.db.entity.Profile;

import java.util.List;

/**
 * 提交信息参数
 */

public class PostProfile {
    private double height;
    private int weight;
    private int history;
    private double shape;
    private int target;
    private int intensity;
    /**
     * badHabits, injuries and reset are lists of Integer values, while positions holds Position
     * entities.
     */
    private List<Integer> badHabits;
    private List<Position> positions;
    private List<Integer> injuries;
    /**
     * Filled from Profile.getRestHabits, not from a getter of the same name.
     */
    private List<Integer> reset;
    /**
     * Filled from Profile.getJob.
     */
    private int work;
    private boolean skipExam;

    public boolean isSkipExam() {
        return skipExam;
    }

    public void setSkipExam(boolean skipExam) {
        this.skipExam = skipExam;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public double getShape() {
        return shape;
    }

    public void setShape(double shape) {
        this.shape = shape;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public List<Integer> getBadHabits() {
        return badHabits;
    }

    public void setBadHabits(List<Integer> badHabits) {
        this.badHabits = badHabits;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    public List<Integer> getInjuries() {
        return injuries;
    }

    public void setInjuries(List<Integer> injuries) {
        this.injuries = injuries;
    }

    public List<Integer> getReset() {
        return reset;
    }

    public void setReset(List<Integer> reset) {
        this.reset = reset;
    }

    public int getWork() {
        return work;
    }

    public void setWork(int work) {
        this.work = work;
    }

    /**
     * p must not be null, since the first statement already calls p.getHeight(). The list fields
     * take whatever the Profile getters return, and skipExam is the only value that comes from the
     * caller rather than the Profile.
     */
    public PostProfile(Profile p, boolean skipExam) {
        this.height = p.getHeight();
        this.weight = p.getWeight();
        this.history = p.getHistory();
        this.shape = p.getShape();
        this.target = p.getTarget();
        this.intensity = p.getIntensity();
        this.positions = p.getPositions();
        this.badHabits = p.getBadHabits();
        this.injuries = p.getInjuries();
        this.reset = p.getRestHabits();
        this.work = p.getJob();
        this.skipExam = skipExam;
    }
}
