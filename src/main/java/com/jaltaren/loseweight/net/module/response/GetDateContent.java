/*
 * Holds two nested trees: a menu with a name, a progress value and meals that each list foods with
 * name and weight strings, and a train with a name, a progress value and action logs that carry a
 * name, a finish flag and a count.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

public class GetDateContent {

    public MenuEntity menu;
    public TrainEntity train;

    public static class MenuEntity {

        public String name;
        public int progress;
        public List<MealEntity> meal;

        public static class MealEntity {

            public String name;
            public List<FoodsEntity> foods;

            public static class FoodsEntity {

                public String name;
                public String weight;
            }
        }
    }

    public static class TrainEntity {

        public String name;
        public int progress;
        public List<ActionLogsEntity> actionLogs;

        public static class ActionLogsEntity {

            public String name;
            public boolean finish;
            public int count;
        }
    }
}
