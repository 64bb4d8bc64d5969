package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import static stub.StubServer.doubleOf;
import static stub.StubServer.intOf;

/**
 * The backend's guide area: the guide's answers, the basic facts (gender, birth year) and the
 * profile, from which the plan report is worked out (BMI, body fat, a score and the plan's stages).
 * Both are kept on the user as the app sent them; the day plans are made from the profile
 * elsewhere, with the same stages.
 */
public class Guide {

    /** Healthy body-fat ranges in percent: men, women. */
    private static final double[][] FAT_RANGE = {{10, 20}, {18, 28}};
    private static final double HEALTHY_BMI = 22;
    /** The fitness test's stage, whose practice days are exam days. */
    static final String EXAM_STAGE = "体能测试";

    static void register(StubServer server) {
        server.on("POST", "app.example", "/api/profile/basic", Guide::postBasic);
        server.on("POST", "app.example", "/api/profile", Guide::postProfile);
        server.on("GET", "app.example", "/static/guide/{name}",
                r -> new StubServer.Reply(200, "image/png", StubServer.bytes("guide/" + r.param(0))));
    }

    static Object postBasic(StubServer.Request request) {
        Accounts.User user = Accounts.requireUser(request);
        JsonObject basic = request.json(JsonObject.class);
        synchronized (user) {
            if (user.basic != null) {
                throw new Accounts.Refusal(400, 2044, "基本信息已存在");
            }
            int gender = basic.get("gender").getAsInt();
            int birthYear = basic.get("birthYear").getAsInt();
            int age = Year.now().getValue() - birthYear;
            if ((gender != 0 && gender != 1) || age < 5 || age > 100) {
                throw new Accounts.Refusal(400, 2045, "请填写正确的性别和出生年份");
            }
            user.basic = basic;
            user.gender = gender;
        }
        return new JsonObject();
    }

    static Object postProfile(StubServer.Request request) {
        Accounts.User user = Accounts.requireUser(request);
        JsonObject profile = request.json(JsonObject.class);
        double height = profile.get("height").getAsDouble();
        int weight = profile.get("weight").getAsInt();
        double shape = profile.get("shape").getAsDouble();
        if (height < 1 || height > 2.5) {
            throw new Accounts.Refusal(400, 2045, "请填写正确的身高");
        }
        if (weight < 20 || weight > 300) {
            throw new Accounts.Refusal(400, 2045, "请填写正确的体重");
        }
        if (shape <= 0 || shape > 1) {
            throw new Accounts.Refusal(400, 2045, "请填写正确的体脂率");
        }
        synchronized (user) {
            if (user.profile != null) {
                // a plan made again starts anew
                Plans.restart(user);
            }
            user.profile = profile;
            return report(user.gender, height, weight, shape, profile);
        }
    }

    /** The plan report for the answers, as GetReport reads it. */
    static JsonObject report(int gender, double height, int weight, double shape, JsonObject profile) {
        int history = profile.get("history").getAsInt();
        double bmi = round1(weight / (height * height));
        double fat = round1(shape * 100);
        double[] fatRange = FAT_RANGE[gender == 1 ? 1 : 0];

        String bmiLevel = bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖";
        String fatLevel = fat < fatRange[0] ? "偏低" : fat <= fatRange[1] ? "正常" : "偏高";

        double score = 100;
        score -= 3 * Math.max(0, Math.max(18.5 - bmi, bmi - 24));
        score -= 1.5 * Math.max(0, Math.max(fatRange[0] - fat, fat - fatRange[1]));
        score -= 3 * size(profile, "badHabits") + 2 * size(profile, "injuries");
        score -= history == 0 ? 5 : 0;
        int points = (int) Math.round(Math.max(40, Math.min(99, score)));

        JsonObject report = new JsonObject();
        report.addProperty("score", points);
        report.addProperty("scoreDetail", points >= 85 ? "身体状况良好，继续保持"
                : points >= 70 ? "身体状况一般，需要加强锻炼" : "身体状况较差，需要系统地改善");
        report.addProperty("shape", fat);
        report.addProperty("shapeDetail", String.format("体脂率%s，健康范围为%.0f%%-%.0f%%", fatLevel, fatRange[0], fatRange[1]));
        report.addProperty("bmi", bmi);
        report.addProperty("bmiDetail", String.format("BMI%s，健康范围为18.5-23.9", bmiLevel));
        report.add("stage", stages(gender, profile));
        return report;
    }

    /**
     * The plan's stages, for the report and the day plans alike: a fitness test (unless skipped),
     * then stages set by target and intensity.
     */
    static JsonArray stages(int gender, JsonObject profile) {
        double height = doubleOf(profile, "height", 1.65);
        int weight = intOf(profile, "weight", 60);
        int target = intOf(profile, "target", 0);
        int intensity = Math.max(0, Math.min(2, intOf(profile, "intensity", 0)));
        List<JsonObject> stages = new ArrayList<>();
        if (!(profile.has("skipExam") && profile.get("skipExam").getAsBoolean())) {
            stages.add(stage(EXAM_STAGE, 1, "完成3项体能测试，据此调整训练强度", 1));
        }
        stages.add(stage("适应期", 2, train(profile, intensity, stages.size()) + "，以低强度有氧和基础动作为主", 2));
        if (target == 0) {
            // the weight above a healthy BMI, lost at 0.5 kg a week plus 0.25 kg per intensity level
            double excess = Math.max(0, weight - HEALTHY_BMI * height * height);
            double weekly = 0.5 + 0.25 * intensity;
            int weeks = Math.max(4, (int) Math.ceil(excess / weekly));
            stages.add(stage("燃脂期", weeks, String.format("%s，每周减重%.2fkg，预计减重%.1fkg",
                    train(profile, intensity, stages.size()), weekly, excess), 3));
        } else if (target == 1) {
            stages.add(stage(gender == 1 ? "塑形期" : "增肌期", 8 - 2 * intensity,
                    train(profile, intensity, stages.size()) + "，力量训练占70%，配合高蛋白饮食", 3));
        } else {
            stages.add(stage("提升期", 4, train(profile, intensity, stages.size()) + "，有氧与力量训练各占50%", 3));
        }
        stages.add(stage("巩固期", 2, train(profile, intensity, stages.size()) + "，保持体重和训练习惯", 4));
        JsonArray array = new JsonArray();
        for (JsonObject stage : stages) {
            array.add(stage);
        }
        return array;
    }

    /**
     * A stage's practice as the day plans have it: the practice days of a week, and the minutes of
     * a session (of each chosen body part, in that stage).
     */
    private static String train(JsonObject profile, int intensity, int stage) {
        List<Integer> parts = Plans.parts(profile);
        if (parts.isEmpty()) {
            parts.add(-1);
        }
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int part : parts) {
            JsonObject practice = new JsonObject();
            Plans.practice(practice, part, intensity, stage);
            int minutes = (int) Math.ceil(Plans.targetTime(practice) / 60000.0);
            min = Math.min(min, minutes);
            max = Math.max(max, minutes);
        }
        return "每周训练" + (7 - Plans.REST_DAYS[intensity].length) + "天，每次" + min + (min == max ? "" : "-" + max) + "分钟";
    }

    private static JsonObject stage(String name, int week, String detail, int icon) {
        JsonObject stage = new JsonObject();
        stage.addProperty("name", name);
        stage.addProperty("week", week);
        stage.addProperty("detail", detail);
        stage.addProperty("icon", stageIcon(icon));
        return stage;
    }

    /** The picture of a plan stage (1-4), in data/guide. */
    static String stageIcon(int n) {
        return "http://app.example:8686/static/guide/stage" + n + ".png";
    }

    private static int size(JsonObject profile, String name) {
        JsonElement list = profile.get(name);
        return list != null && list.isJsonArray() ? list.getAsJsonArray().size() : 0;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
