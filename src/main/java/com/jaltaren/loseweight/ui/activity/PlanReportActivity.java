/*
 * Shows a plan report passed in the launching intent. It fills the score, shape and BMI text
 * views, then inflates one stage row per report stage into itemLayout. A button opens the main
 * activity, and a video avatar plays a bundled raw video. Views are bound right after
 * setContentView, so every later step can use the annotated fields. When the report extra is
 * missing, only the button and avatar are set up.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.media.widget.VideoAvatarView;
import com.jaltaren.loseweight.net.module.response.GetReport;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.utils.ActivityUtils;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PlanReportActivity extends BaseLoadingActivity {

    @Bind(R.id.scroll_layout)
    View contentLayout;
    @Bind(R.id.total_layout)
    View totalLayout;
    @Bind(R.id.plan_report_shape_score)
    TextView scoreTextView;
    @Bind(R.id.plan_report_shape_score_describe)
    TextView scoreDescribeTextView;
    @Bind(R.id.plan_report_bmi)
    TextView bmiTextView;
    @Bind(R.id.plan_report_bmi_describe)
    TextView bmiDescribeTextView;
    @Bind(R.id.plan_report_weight_rate)
    TextView weightRateTextView;
    @Bind(R.id.plan_report_weight_rate_describe)
    TextView weightRateDescribeTextView;
    @Bind(R.id.plan_report_item_layout)
    LinearLayout itemLayout;
    @Bind(R.id.plan_report_button)
    Button startButton;

    @Bind(R.id.guide_avatar)
    VideoAvatarView mVideoAvatar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_report);
        // This must follow setContentView, because the binder searches the inflated layout and
        // fails if a required ID is absent.
        ButterKnife.bind(this);

        GetReport report = (GetReport) getIntent().getSerializableExtra("extra_plan_report");
        if (report != null) {
            scoreTextView.setText(String.valueOf(report.getScore()));
            scoreDescribeTextView.setText(report.getScoreDetail());
            // The shape value is formatted through the guide_report_fat_rate_value resource into
            // bmiTextView, while the BMI number goes into weightRateTextView.
            bmiTextView.setText(getString(R.string.guide_report_fat_rate_value, report.getShape()));
            bmiDescribeTextView.setText(report.getShapeDetail());
            weightRateTextView.setText(String.valueOf(report.getBmi()));
            weightRateDescribeTextView.setText(report.getBmiDetail());

            List<GetReport.StageEntity> stages = report.getStage();
            // A null or empty stage list adds no rows, leaving itemLayout as the layout defines
            // it.
            if (stages != null && stages.size() > 0) {
                for (GetReport.StageEntity stage : stages) {
                    // The row is inflated without a parent and attached to itemLayout only at the
                    // end of the loop, so rows appear in list order.
                    View view = View.inflate(this, R.layout.item_plan_report_stage, null);
                    TextView title = (TextView) view.findViewById(R.id.plan_report_stage_title);
                    TextView duration = (TextView) view.findViewById(R.id.plan_report_stage_duration);
                    TextView describe = (TextView) view.findViewById(R.id.plan_report_stage_describe);
                    SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.plan_report_stage_image);

                    title.setText(stage.getName());
                    duration.setText(getString(R.string.guide_report_stage_duration, stage.getWeek()));

                    String text = stage.getDetail();
                    SpannableString spanText = new SpannableString(text);
                    int len = text.length();
                    // An empty detail leaves the describe view with its layout text.
                    if (len > 0) {
                        // Colors letters, digits, '%' and whitespace (emptied by trim) in blue
                        for (int i = 0; i < text.length(); i++) {
                            // Each character is tested on its own. For "A1!", 'A' and '1' are
                            // reduced to "" and coloured, while '!' survives and keeps the default
                            // colour.
                            if (removeAlphanumeric(String.valueOf(text.charAt(i))).equals("")) {
                                // The span covers exactly [i, i+1), and exclusive bounds keep text
                                // inserted at its edges from taking the colour.
                                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_blue)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        describe.setText(spanText);
                    }

                    Uri uri = UriUtils.toUri(stage.getIcon());
                    imageView.setImageURI(uri);
                    // The stage icon is tinted with the same blue used for the highlighted detail
                    // characters.
                    imageView.setColorFilter(getResources().getColor(R.color.font_blue));

                    itemLayout.addView(view);
                }
            }
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startMainActivity(v.getContext(), true);
            }
        });
        setupVideoAvatar();
    }

    private void setupVideoAvatar() {
        mVideoAvatar.setCircleColor(ContextCompat.getColor(this, R.color.cl_font_blue));
        String uriPathFormat = "%s://%s/raw/%d";
        String uri = String.format(uriPathFormat, ContentResolver.SCHEME_ANDROID_RESOURCE, this.getPackageName(), R.raw.guide_video_7);
        mVideoAvatar.addUri(Uri.parse(uri));
        mVideoAvatar.next();
        mVideoAvatar.start();
    }

    /**
     * Deletes every ASCII letter, digit and '%', then trims. Non-ASCII letters therefore survive
     * and are not treated as alphanumeric. The pattern is fixed, so the declared exception cannot
     * occur.
     */
    private static String removeAlphanumeric(String input) throws PatternSyntaxException {
        String regex = "[a-zA-Z0-9%]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        String output = matcher.replaceAll("");
        return output.trim();
    }
}
