/*
 * Base for the persisted entities: it adds a string id, read from and written to the JSON key
 * "_id" by Gson, on top of Sugar's numeric id.
 */
package com.jaltaren.loseweight.db.entity;

import com.orm.SugarRecord;
import com.google.gson.annotations.SerializedName;

public abstract class LeanEntity extends SugarRecord {
    @SerializedName(value = "_id")
    protected String identify;

    public static final Long NO_ID = null;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
