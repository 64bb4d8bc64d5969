/*
 * Upload body for one food entry: an id, a unit type and a weight. The fields are public and also
 * reachable through plain getters and setters.
 */
package com.jaltaren.loseweight.net.module.request;

/**
 * 上传饮食类
 */

public class PostFood {
    public String _id;
    public int unitType;
    public float weight;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
