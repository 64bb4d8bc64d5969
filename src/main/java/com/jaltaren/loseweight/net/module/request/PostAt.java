/*
 * Parameters for a new post in a group, carrying the group id and a list of strings in ats.
 */
package com.jaltaren.loseweight.net.module.request;

import java.util.List;

/**
 * 发表新帖参数
 */

public class PostAt {
    public String groupId;
    public List<String> ats;
}
