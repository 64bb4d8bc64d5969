/*
 * Holds a name and options; each option has a name, a single value, a list of values and titled
 * description entries.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

/**
 * 描述：修改个人信息实体类
 */

public class GetModifyInfo {

    public String name;
    public List<OptionsEntity> options;

    public static class OptionsEntity {

        public String name;
        public int value;
        public List<Integer> values;

        public List<DescriptionsEntity> descriptions;

        public static class DescriptionsEntity {

            public String title;
            public String detail;
        }
    }

}
