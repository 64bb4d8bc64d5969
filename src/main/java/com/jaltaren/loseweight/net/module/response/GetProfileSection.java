/*
 * Holds a list of name and value string pairs in an inner SectionEntity class.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

/**
 * 描述：我的-顶部实体类
 */

public class GetProfileSection {

    public List<SectionEntity> section;

    public class SectionEntity {

        public String name;
        public String value;
    }
}
