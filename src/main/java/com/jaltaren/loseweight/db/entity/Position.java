/*
 * Body-area entry: a name, its position code, detail codes and described details.
 */
package com.jaltaren.loseweight.db.entity;

import java.util.List;

public class Position {
    /**
     * 部位名字
     */
    public String name;
    public int position;
    public List<Integer> detail;

    public List<PositionDetail> detailList;
}
