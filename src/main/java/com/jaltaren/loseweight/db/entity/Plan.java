/*
 * Plain holder, not a Sugar record, that groups one date's training DayPlan and Food with a status
 * code. Its fields are public, so callers may skip the accessors.
 */
package com.jaltaren.loseweight.db.entity;

import com.jaltaren.loseweight.net.module.response.Food;

public class Plan {
    public int date;
    public DayPlan train;
    public Food food;
    public int status;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public DayPlan getTrain() {
        return train;
    }

    public void setTrain(DayPlan dayPlan) {
        this.train = dayPlan;
    }

    public Food getFood() {
        return food;
    }

    public void setFood(Food food) {
        this.food = food;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
