/*
 * Fetches the profile sections from the server once in onCreate. Every entry of every section
 * becomes a title/value row, appended to plan_information_content_layout in server order, one
 * section after another. Divider lines on each row mark where a section starts and ends. Nothing
 * is drawn when the response is unsuccessful, empty or fails.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.module.response.GetProfileSection;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;

import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlanInformationSettingActivity extends BaseLoadingActivity {

    /**
     * Holds the last successful response body; only handleSections reads it.
     */
    private List<GetProfileSection> sections;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_plan_information);

        contentLayout = (LinearLayout) findViewById(R.id.plan_information_content_layout);

        ApiClient.getInstance()
                .getProfileSections()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<GetProfileSection>>>() {
                    @Override
                    public void onNext(Response<List<GetProfileSection>> response) {
                        handleSections(response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleSections(Response<List<GetProfileSection>> response) {
                        // Only successful responses are drawn. onError is empty, so a failed
                        // request leaves the layout blank without any message.
                        if (response.isSuccess()) {
                            sections = response.body();
                            if (sections != null && sections.size() > 0) {
                                for (int i = 0; i < sections.size(); i += 1) {
                                    List<GetProfileSection.SectionEntity> sectionEntities = sections.get(i).section;
                                    if (sectionEntities != null && sectionEntities.size() > 0) {
                                        for (int j = 0; j < sectionEntities.size(); j += 1) {
                                            GetProfileSection.SectionEntity infoEntity = sectionEntities.get(j);
                                            View itemView = View.inflate(PlanInformationSettingActivity.this, R.layout.item_plan_information_setting, null);
                                            View topLineLong = itemView.findViewById(R.id.plan_information_top_line_long);
                                            View topLineShort = itemView.findViewById(R.id.plan_information_top_line_short);
                                            View bottomLine = itemView.findViewById(R.id.plan_information_bottom_line);
                                            TextView titleView = (TextView) itemView.findViewById(R.id.setting_plan_information_item_title);
                                            TextView valueView = (TextView) itemView.findViewById(R.id.setting_plan_information_item_value);
                                            titleView.setText(infoEntity.name);
                                            valueView.setText(infoEntity.value);

                                            // The first row of a section gets the long top line, the others the short one
                                            if (j == 0) {
                                                topLineShort.setVisibility(View.GONE);
                                            } else {
                                                topLineLong.setVisibility(View.GONE);
                                            }

                                            // Example: a three-row section gives row 0 the long
                                            // top line, rows 1 and 2 the short one, and only row 2
                                            // the bottom line. A one-row section gets both the
                                            // long top line and the bottom line.
                                            if (j == (sectionEntities.size() - 1)) {
                                                bottomLine.setVisibility(View.VISIBLE);
                                            }

                                            contentLayout.addView(itemView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void applyTitle(TextView textView) {
        super.applyTitle(textView);
        // Sets the toolbar title, a text size of 18 (scaled pixels, the default unit of
        // setTextSize) and the font_blue color.
        textView.setText(getString(R.string.str_setting_plan_information));
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.font_blue));
    }
}
