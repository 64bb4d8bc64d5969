/*
 * Holds the report that ApiService.postProfile returns, filled by Gson by field name. The report
 * and its stages are Serializable, so the whole report can travel in an Intent extra or a Bundle.
 */
package com.jaltaren.loseweight.net.module.response;

import java.io.Serializable;
import java.util.List;

/**
 * The plan report made from the guide's answers.
 */
public class GetReport implements Serializable {
    /**
     * A key missing from the JSON leaves numbers at 0 and strings and the stage list null.
     */
    private int score;
    private String scoreDetail;
    private double shape;
    private String shapeDetail;
    private double bmi;
    private String bmiDetail;
    private List<StageEntity> stage;

    public int getScore() {
        return score;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public double getShape() {
        return shape;
    }

    public String getShapeDetail() {
        return shapeDetail;
    }

    public double getBmi() {
        return bmi;
    }

    public String getBmiDetail() {
        return bmiDetail;
    }

    public List<StageEntity> getStage() {
        return stage;
    }

    /**
     * Must stay Serializable like the report, or serializing the report fails on its stage list.
     */
    public static class StageEntity implements Serializable {
        private String name;
        private int week;
        private String detail;
        private String icon;

        public String getName() {
            return name;
        }

        public int getWeek() {
            return week;
        }

        public String getDetail() {
            return detail;
        }

        public String getIcon() {
            return icon;
        }
    }
}
