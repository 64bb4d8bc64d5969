/*
 * Holds an icon, name and emoticon entries; EmoticonEntity is non-static, so each instance is tied
 * to an enclosing GetEmoticon.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

/**
 * 描述：表情收藏实体类
 */

public class GetEmoticon {

    public String icon;
    public String name;
    public List<EmoticonEntity> emoticons;

    public class EmoticonEntity {

        public String img;
        public String thumb;
        public int width;
        public int height;
        public String _id;
    }
}
