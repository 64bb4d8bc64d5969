/*
 * One training check-in (time, feedback and plan type) persisted through Sugar. It can be built
 * from the request model TrainCheckInfo by copying that model's four fields. Its _id is a field of
 * its own, apart from LeanEntity's identify.
 */
package com.jaltaren.loseweight.db.entity;

import com.jaltaren.loseweight.net.module.request.TrainCheckInfo;

public class TrainCheckIn extends LeanEntity {
    public TrainCheckIn() {
    }

    /**
     * Builds a check-in from the request model by copying _id, trainTime, feedback and type.
     */
    public TrainCheckIn(TrainCheckInfo info) {
        // Only _id is filled from the request, not identify, so getIdentify() stays null for
        // check-ins built this way.
        this._id = info._id;
        this.trainTime = info.trainTime;
        this.feedback = info.feedback;
        this.type = info.type;
    }

    private String _id;
    private int trainTime; //训练时间戳
    private int feedback; //训练反馈
    private int type; //计划类型

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getTrainTime() {
        return trainTime;
    }

    public void setTrainTime(int trainTime) {
        this.trainTime = trainTime;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
