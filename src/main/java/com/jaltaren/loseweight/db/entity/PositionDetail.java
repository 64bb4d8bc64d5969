/*
 * One detail of a body area: its index and target description.
 */
package com.jaltaren.loseweight.db.entity;

public class PositionDetail {
    public int index;
    /**
     * 部位目标描述
     */
    public String desc;
}
