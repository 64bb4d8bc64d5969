/*
 * A plain holder for the guide's answers, with one getter and setter per field and no checks or
 * derived values. It does not extend LeanEntity as DayPlan and Push do; numbers start at 0 and
 * lists at null until they are set.
 */
package com.jaltaren.loseweight.db.entity;

import java.util.List;

/**
 * The answers the guide collects for the plan.
 */
public class Profile {
    /**
     * height and shape are doubles while weight is an int, so a fractional weight has to be
     * rounded before setWeight.
     */
    private double height;
    private int weight;
    private int history;
    private double shape;
    private int target;
    private int intensity;
    /**
     * The list setters keep the caller's list itself, not a copy, so later changes to that list
     * show through here, and the getters hand that same list back.
     */
    private List<Integer> badHabits;
    private List<Position> positions;
    private List<Integer> injuries;
    private List<Integer> restHabits;
    private int job;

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

    public List<Integer> getRestHabits() {
        return restHabits;
    }

    public void setRestHabits(List<Integer> restHabits) {
        this.restHabits = restHabits;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }
}
