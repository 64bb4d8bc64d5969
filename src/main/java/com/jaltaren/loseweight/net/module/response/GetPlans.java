/*
 * Holds the plans reply, filled by Gson from JSON by field name: a progress count out of a total,
 * and the stages, each with a name, detail, icon, food list and training entries. Only getters
 * exist, so parsing alone sets the values.
 */
package com.jaltaren.loseweight.net.module.response;

import java.util.List;

/**
 * The plan's progress and its stages, each with practice and food.
 */
public class GetPlans {
    /**
     * How far the plan has gone, out of allCount; a key missing from the JSON leaves 0.
     */
    private int currentCount;
    private int allCount;
    private List<PlanEntity> plan;

    public int getCurrentCount() {
        return currentCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public List<PlanEntity> getPlan() {
        return plan;
    }

    /**
     * One stage of the plan; food holds plain strings, while training entries carry a name and a
     * detail.
     */
    public static class PlanEntity {
        private String name;
        private String trainDetail;
        private String icon;
        private List<String> food;
        private List<TrainEntity> train;

        public String getName() {
            return name;
        }

        public String getTrainDetail() {
            return trainDetail;
        }

        public String getIcon() {
            return icon;
        }

        public List<String> getFood() {
            return food;
        }

        public List<TrainEntity> getTrain() {
            return train;
        }

        public static class TrainEntity {
            private String name;
            private String detail;

            public String getName() {
                return name;
            }

            public String getDetail() {
                return detail;
            }
        }
    }
}
