/*
 * Walks the six-step plan guide (birth year, shape state, sport, fitness demand, shape demand,
 * injury) through its real views. Pickers are moved by synthetic touch drags, list rows by clicks
 * and the body-fat slider by setting its progress. Each step is a fragment tagged by name, and
 * step() idles the main looper and asserts that this tag is the visible fragment before returning
 * its view, so the helpers must run in guide order. The tests read what the stub server stored in
 * the signed-in Accounts.User, then check the report and home that follow, validation shakes, back
 * navigation, modify mode, submit errors, recommendations and the release of resources.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.media.b.RenderView;
import com.jaltaren.loseweight.media.widget.VideoAvatarView;
import com.jaltaren.loseweight.net.module.response.GetReport;
import com.jaltaren.loseweight.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;
import stub.Plans;

@RunWith(RobolectricTestRunner.class)
public class MainGuideActivityTest {

    /**
     * Submits made by the guide land in this stub account; basic stays null until a basic-info
     * submit reaches the server, which some tests assert.
     */
    private final Accounts.User user = new Accounts.User();
    /**
     * Set by start(), and every helper reads it, so each test calls start() before any step.
     */
    private MainGuideActivity guide;

    @Before
    public void signIn() {
        TestSupport.signIn(user);
    }

    @Test
    public void aNewRegistrationGoesThroughTheSixStepsToThePlanReportAndThenTheHome() {
        String phone = AccountTesting.newPhone();
        // The verification code the stub issued for this fresh phone, typed into the registration
        // form below.
        String code = AccountTesting.code(phone, 0);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("extra_phone", phone)).setup().get();
        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.nick_name)).setText("新人" + phone.substring(7));
        ((EditText) register.findViewById(R.id.code_number)).setText(code);
        register.findViewById(R.id.register_complete_button).performClick();
        TestSupport.waitUntil(register::isFinishing);
        // The activity is built from the very intent registration started, so the guide is reached
        // the way a new user reaches it.
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        // the server has no plan without the guide's answers: the guide opens
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        start(started(MainGuideActivity.class));
        // This local shadows the field, so the assertions below read the newly registered account
        // rather than the one signed in by @Before.
        Accounts.User user = Accounts.byPhone(phone);
        birthStep();
        // Ten marks up from 165 cm gives 175 cm, which the server later holds as a height of 1.75.
        shapeStep(10);
        sportStep();
        fitnessStep(3);
        // female detail codes: chest i + 5, arm i + 3
        View demand = step("SHAPE_DEMAND");
        // Applying the rule above: chest row 0 sends detail 0 + 5 = 5, and arm row 1 sends 1 + 3 =
        // 4.
        choose(demand, R.id.item_chest_content_layout, 0);
        choose(demand, R.id.item_arm_content_layout, 1);
        click(demand, R.id.next_step);
        // -1 skips the injury list, so only the first bad habit is chosen before the submit.
        Intent report = injuryStep(-1);

        // The woman picked in birthStep is sent as gender 1, and the two-mark drag lands on 1990.
        assertEquals(1, user.basic.get("gender").getAsInt());
        assertEquals(1990, user.basic.get("birthYear").getAsInt());
        assertEquals(1.75, user.profile.get("height").getAsDouble(), 1e-6);
        assertEquals(80, user.profile.get("weight").getAsInt());
        assertEquals(1, user.profile.get("work").getAsInt());
        assertEquals(2, user.profile.get("history").getAsInt());
        assertEquals("[0]", user.profile.get("reset").toString());
        assertFalse(user.profile.get("skipExam").getAsBoolean());
        // unchosen parts are dropped, the last part folds into the first
        assertEquals("[{\"position\":0,\"detail\":[5,2,4]},{\"position\":3,\"detail\":[4]}]",
                user.profile.get("positions").toString());

        PlanReportActivity activity = Robolectric.buildActivity(PlanReportActivity.class, report).setup().get();
        assertEquals("91", text(activity, R.id.plan_report_shape_score));
        // The 25% from the slider shows under the bmi id, while 80 / 1.75² ≈ 26.1 shows as the
        // weight rate.
        assertEquals("25.0%", text(activity, R.id.plan_report_bmi));
        assertEquals("26.1", text(activity, R.id.plan_report_weight_rate));
        assertEquals("BMI超重，健康范围为18.5-23.9", text(activity, R.id.plan_report_weight_rate_describe));
        ViewGroup stages = (ViewGroup) activity.findViewById(R.id.plan_report_item_layout);
        assertEquals(4, stages.getChildCount());
        assertEquals("体能测试", text(stages.getChildAt(0), R.id.plan_report_stage_title));
        // losing 80 - 22 x 1.75² = 12.6 kg at 0.75 kg a week (intensity 1)
        assertEquals("燃脂期", text(stages.getChildAt(2), R.id.plan_report_stage_title));
        // 12.6 kg / 0.75 kg per week = 16.8 weeks, rounded up to 17.
        assertEquals("17周", text(stages.getChildAt(2), R.id.plan_report_stage_duration));
        // as the day plans have it: 5 practice days a week, 798 s for the chest and 768 s for the arms
        assertEquals("每周训练5天，每次13-14分钟，每周减重0.75kg，预计减重12.6kg",
                text(stages.getChildAt(2), R.id.plan_report_stage_describe));

        activity.findViewById(R.id.plan_report_button).performClick();
        Intent home = started(MainActivity.class);
        // The report starts home with a cleared task, so the guide and report do not stay beneath
        // it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The home fragment fetches the new plan asynchronously; its title turns to the first
        // stage's name once that arrives.
        TestSupport.waitUntil(() -> "体能测试".equals(text(main, R.id.fragment_home_title)));
    }

    @Test
    public void missingAnswerShakesItsRowAndStays() {
        // No modify extra, so the guide opens on BIRTH_YEAR.
        start(new Intent());
        birthStep();

        View shape = step("SHAPE_STATE");
        // Each missing answer is found in order: height first, then weight once the height is
        // dragged, then the shape slider.
        nextShakes(shape, R.id.item_height_layout);
        drag(shape, R.id.height_picker, 10);
        nextShakes(shape, R.id.item_weight_layout);
        drag(shape, R.id.weight_picker, 20);
        nextShakes(shape, R.id.item_shape_layout);
        // While any answer is missing no next step is created and the title stays on the current
        // step.
        assertNull(guide.getSupportFragmentManager().findFragmentByTag("SPORT_ABOUT"));
        assertEquals("体型体能", guide.getTitle().toString());
        ((SeekBar) shape.findViewById(R.id.seek)).setProgress(20);
        click(shape, R.id.next_step);

        View sport = step("SPORT_ABOUT");
        nextShakes(sport, R.id.item_job_layout);
        choose(sport, R.id.item_job_content_layout, 0);
        nextShakes(sport, R.id.item_state_layout);
        choose(sport, R.id.item_state_content_layout, 0);
        click(sport, R.id.next_step);

        View fitness = step("FITNESS_DEMAND");
        nextShakes(fitness, R.id.item_target_layout);
        choose(fitness, R.id.item_target_content_layout, 0);
        // Target and intensity are answered but no body part is, so the body row is the one that
        // shakes.
        choose(fitness, R.id.item_intensity_content_layout, 0);
        nextShakes(fitness, R.id.item_body_layout);
        assertEquals("健身需求", guide.getTitle().toString());
        assertNull(guide.getSupportFragmentManager().findFragmentByTag("SHAPE_DEMAND"));
    }

    @Test
    public void heartDiseaseIsNoticedBeforeTheSubmit() {
        start(new Intent());
        birthStep();
        shapeStep(10);
        sportStep();
        fitnessStep(1);
        shapeDemandStep();
        View injury = step("INJURY_STATE");
        // Index 3 is the second cell of row 1 in the two-per-row injury list.
        chooseCell(injury, R.id.item_injury_content_layout, 3);
        click(injury, R.id.next_step);

        // The notice appears before any request, which the null basic info below proves.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("心脏疾病提示", text(notice.getWindow().getDecorView(), R.id.dialog_title));
        assertNull("nothing sent yet", user.basic);
        // Confirming the notice lets the submit go ahead, and the chosen injury reaches the server
        // as [3].
        notice.findViewById(R.id.dialog_positive).performClick();
        TestSupport.waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals("[3]", user.profile.get("injuries").toString());
    }

    @Test
    public void backGoesToThePreviousStepAndLeavesOnTheFirst() {
        start(new Intent());
        birthStep();
        shapeStep(10);
        // Back from SPORT_ABOUT shows SHAPE_STATE again while SPORT_ABOUT stays in the manager,
        // hidden.
        guide.onBackPressed();
        idle();
        assertEquals("体型体能", guide.getTitle().toString());
        assertFalse(guide.getSupportFragmentManager().findFragmentByTag("SHAPE_STATE").isHidden());
        assertTrue(guide.getSupportFragmentManager().findFragmentByTag("SPORT_ABOUT").isHidden());

        // The title-bar back button takes the same path as the system back.
        guide.findViewById(R.id.title_bar_back).performClick();
        idle();
        assertEquals("基本信息", guide.getTitle().toString());
        assertFalse(guide.isFinishing());
        // On the first step back leaves the guide instead of stepping.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());

        // re-making a plan starts at the second step, which is then the first
        start(new Intent().putExtra("extra_modify_plan", true));
        // In modify mode SHAPE_STATE is the first step, so one back already finishes.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void modifyModeStartsAtTheSecondStepAsksToSkipTheTestAndStartsThePlanAnew() {
        // The account gets a profile and a plan begun 20 days ago, so modifying replaces a plan
        // with progress.
        TestSupport.withProfile(user);
        Plans.state(user).start = DateUtils.getToday() - 20;
        User saved = new User();
        saved.setGender(1);
        // A local User row with gender 1 exists before the guide opens in modify mode, which has
        // no BIRTH_YEAR step to ask for gender.
        saved.save();
        start(new Intent().putExtra("extra_modify_plan", true));
        assertEquals("体型体能", guide.getTitle().toString());
        assertNull(guide.getSupportFragmentManager().findFragmentByTag("BIRTH_YEAR"));
        shapeStep(10);
        sportStep();
        View fitness = step("FITNESS_DEMAND");
        // Row 1 of the targets is checked by its title before fitnessStep picks row 0.
        assertEquals("塑形", text(((ViewGroup) fitness.findViewById(R.id.item_target_content_layout)).getChildAt(1), R.id.selection_title));
        fitnessStep(1);
        shapeDemandStep();
        View injury = step("INJURY_STATE");
        // Nothing is chosen on the injury step; the submit raises the skip-test question instead
        // of sending at once.
        click(injury, R.id.next_step);

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否跳过体能测试，直接开始新的方案？", text(ask.getWindow().getDecorView(), R.id.dialog_message));
        ask.findViewById(R.id.dialog_positive).performClick();
        TestSupport.waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        // The report travels as a serializable extra; its first stage is the adaptation stage
        // because the test is skipped.
        GetReport report = (GetReport) shadowOf(guide).getNextStartedActivity().getSerializableExtra("extra_plan_report");
        assertEquals("适应期", report.getStage().get(0).getName());
        assertNull("no basic info in modify mode", user.basic);
        assertTrue(user.profile.get("skipExam").getAsBoolean());

        MyPlanActivity plan = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        // The new plan restarts at day 1 even though the old one began 20 days ago.
        TestSupport.waitUntil(() -> text(plan, R.id.my_plan_progress_text_describe).startsWith("第1天，"));
    }

    @Test
    public void serverErrorOnSubmitIsShownAndTheButtonWorksAgain() {
        start(new Intent());
        birthStep();
        shapeStep(10);
        sportStep();
        fitnessStep(1);
        shapeDemandStep();
        // A height of 0 is set directly on the guide's profile after the shape step, so only the
        // profile submit fails.
        guide.getProfile().setHeight(0); // a height the server refuses
        View injury = step("INJURY_STATE");
        View submit = injury.findViewById(R.id.next_step);
        // the basic info refused, then the profile
        String token = AppPreferences.getInstance().getString(AppPreferences.KEY_TOKEN, "");
        // Without a token the first request, the basic info, is refused with the login toast, and
        // the button must be enabled again.
        AppPreferences.getInstance().remove(AppPreferences.KEY_TOKEN);
        submit.performClick();
        TestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()) && submit.isEnabled());
        AppPreferences.getInstance().putString(AppPreferences.KEY_TOKEN, token);
        submit.performClick();
        // With the token back the basic info goes through and the profile is then refused with the
        // height toast.
        TestSupport.waitUntil(() -> "请填写正确的身高".equals(ShadowToast.getTextOfLatestToast()) && submit.isEnabled());
        assertNull(shadowOf(guide).peekNextStartedActivity());
        assertFalse(guide.isFinishing());

        // back to the height, then forward again: the basic info is already there (2044)
        for (int i = 0; i < 4; i++) {
            guide.onBackPressed();
            idle();
        }
        for (String tag : new String[]{"SHAPE_STATE", "SPORT_ABOUT", "FITNESS_DEMAND", "SHAPE_DEMAND"}) {
            // Each step keeps its earlier answers, so next alone moves on; passing SHAPE_STATE
            // again restores the picker's 175 cm, which the server ends up holding.
            click(step(tag), R.id.next_step);
        }
        click(step("INJURY_STATE"), R.id.next_step);
        TestSupport.waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals(1.75, user.profile.get("height").getAsDouble(), 1e-6);
    }

    @Test
    public void recommendationsFollowBodyFatAndExercise() {
        start(new Intent());
        click(step("BIRTH_YEAR"), R.id.next_step); // a man
        shapeStep(10); // 25% body fat: over a man's 20%
        View sport = step("SPORT_ABOUT");
        choose(sport, R.id.item_job_content_layout, 0);
        // Row 4 is the exercise state that marks the intensity recommendation on the third row.
        choose(sport, R.id.item_state_content_layout, 4);
        click(sport, R.id.next_step);

        View fitness = step("FITNESS_DEMAND");
        assertRecommended(fitness, R.id.item_target_content_layout, 0); // losing fat
        assertRecommended(fitness, R.id.item_intensity_content_layout, 2); // exercising more than 3
    }

    @Test
    public void anotherGenderLoadsItsShapesAndFreesTheOldOnes() {
        start(new Intent());
        birthStep();
        ImageView image = step("SHAPE_STATE").findViewById(R.id.shape_image);
        // The shape frames load asynchronously into an AnimationDrawable, so the test polls for it
        // before keeping a reference.
        TestSupport.waitUntil(() -> image.getDrawable() instanceof AnimationDrawable);
        AnimationDrawable women = (AnimationDrawable) image.getDrawable();
        guide.onBackPressed();
        click(step("BIRTH_YEAR"), R.id.gender_male);
        click(step("BIRTH_YEAR"), R.id.next_step);
        step("SHAPE_STATE");
        // Choosing a man loads a different drawable into the same ImageView.
        TestSupport.waitUntil(() -> image.getDrawable() instanceof AnimationDrawable && image.getDrawable() != women);
        // The replaced animation's bitmaps must be recycled once the new gender's shapes are
        // shown.
        assertTrue(((BitmapDrawable) women.getFrame(0)).getBitmap().isRecycled());
    }

    @Test
    public void theAvatarStoppedAndPlayedAgainStopsAgain() {
        // Every media source reports a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare the avatar video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        start(new Intent());
        VideoAvatarView avatar = guide.findViewById(R.id.guide_avatar);
        RenderView surface = (RenderView) avatar.getChildAt(0);
        // surfaceCreated is called by hand so the render view has a surface to draw on.
        surface.surfaceCreated(surface.getHolder());
        avatar.stop(); // drops the render view
        avatar.next();
        // No assertion follows: the test passes as long as stopping again after next() throws
        // nothing.
        avatar.stop();
    }

    private static void assertRecommended(View root, int listId, int expected) {
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's recommend text must be visible exactly when its index equals expected, so
            // one marked row and no others pass.
            assertEquals("row " + i, i == expected, list.getChildAt(i).findViewById(R.id.recommend_text).getVisibility() == View.VISIBLE);
        }
    }

    // The steps, answered through their views

    private void start(Intent intent) {
        // setClass keeps the given extras while pointing the intent at the guide, and the idle
        // below runs the posted fragment work.
        guide = Robolectric.buildActivity(MainGuideActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MainGuideActivity.class)).setup().get();
        idle();
    }

    /** Woman, born 1990. */
    private void birthStep() {
        View birth = step("BIRTH_YEAR");
        click(birth, R.id.gender_female);
        drag(birth, R.id.birth_year_picker, -2);
        click(birth, R.id.next_step);
    }

    /** 165 cm + heightMarks, 80 kg, 25% body fat. */
    private void shapeStep(int heightMarks) {
        View shape = step("SHAPE_STATE");
        // With zero marks no touches are sent and the height stays at its starting 165 cm.
        if (heightMarks != 0) {
            drag(shape, R.id.height_picker, heightMarks);
        }
        drag(shape, R.id.weight_picker, 20);
        ((SeekBar) shape.findViewById(R.id.seek)).setProgress(20);
        click(shape, R.id.next_step);
    }

    /** Second job, third exercise state, first rest habit. */
    private void sportStep() {
        View sport = step("SPORT_ABOUT");
        choose(sport, R.id.item_job_content_layout, 1);
        choose(sport, R.id.item_state_content_layout, 2);
        choose(sport, R.id.item_rest_state_content_layout, 0);
        click(sport, R.id.next_step);
    }

    /** Losing fat at middle intensity, for the chest and another part. */
    private void fitnessStep(int secondPart) {
        View fitness = step("FITNESS_DEMAND");
        choose(fitness, R.id.item_target_content_layout, 0);
        choose(fitness, R.id.item_intensity_content_layout, 1);
        // The chest is cell 0 of the body list; the second part is chosen by its index in the same
        // list.
        chooseCell(fitness, R.id.item_body_content_layout, 0);
        chooseCell(fitness, R.id.item_body_content_layout, secondPart);
        click(fitness, R.id.next_step);
    }

    private void shapeDemandStep() {
        View demand = step("SHAPE_DEMAND");
        choose(demand, R.id.item_chest_content_layout, 0);
        click(demand, R.id.next_step);
    }

    /** The first bad habit (and the given injury), then the submit: the report's intent. */
    private Intent injuryStep(int injury) {
        View last = step("INJURY_STATE");
        chooseCell(last, R.id.item_vice_content_layout, 0);
        // A negative index chooses no injury.
        if (injury >= 0) {
            chooseCell(last, R.id.item_injury_content_layout, injury);
        }
        click(last, R.id.next_step);
        // The submit answers asynchronously, so the report intent is taken only once something has
        // been started.
        TestSupport.waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        Intent report = started(PlanReportActivity.class);
        assertTrue(guide.isFinishing());
        return report;
    }

    private View step(String tag) {
        idle();
        // Fails fast when the guide is on another step than the caller expects.
        assertEquals(tag, visibleStep());
        return guide.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private String visibleStep() {
        // Returns the tag of the first fragment in manager order that is not hidden, or null when
        // there is none.
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getTag();
            }
        }
        return null;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Unlike choose and chooseCell, a click may start a transaction or request, so the looper
        // is idled straight away.
        idle();
    }

    private static void choose(View root, int listId, int row) {
        ((ViewGroup) root.findViewById(listId)).getChildAt(row).performClick();
    }

    /** A cell of a two-per-row list. */
    private static void chooseCell(View root, int listId, int index) {
        // Two cells per row: index 3 finds row 1 and, being odd, its second cell; index 0 finds
        // row 0, first cell.
        View row = ((ViewGroup) root.findViewById(listId)).getChildAt(index / 2);
        row.findViewById(index % 2 == 0 ? R.id.selection_layout_first : R.id.selection_layout_second).performClick();
    }

    /** Drags a ruler by the given number of marks (to the left: up). */
    private static void drag(View root, int pickerId, int marks) {
        View picker = root.findViewById(pickerId);
        float step = picker.getResources().getDimension(R.dimen.number_picker_spacing);
        float x = 1000;
        // The release goes half a mark past the target in the direction of travel: for 10 marks it
        // ends 10.5 spacings left of x = 1000, for -2 it ends 2.5 spacings right.
        float to = x - (marks + 0.5f * Math.signum(marks)) * step;
        long t = SystemClock.uptimeMillis();
        // Down, one move and up share one timestamp and the same y, giving a single horizontal
        // drag.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** "Next" with an answer missing: the row starts shaking. */
    private static void nextShakes(View root, int rowId) {
        root.findViewById(R.id.next_step).performClick();
        // The animation is read right after the click, before the looper is idled.
        assertNotNull("row shaken", root.findViewById(rowId).getAnimation());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
