/*
 * Pairs a hash string with a list of Action entities, nothing more.
 */
package com.jaltaren.loseweight.net.module.response;

import com.jaltaren.loseweight.db.entity.Action;

import java.util.List;

/**
 * 描述：获取动作详细信息接口实体类
 */

public class GetActions {

    public String actionHash;
    public List<Action> actions;

}
