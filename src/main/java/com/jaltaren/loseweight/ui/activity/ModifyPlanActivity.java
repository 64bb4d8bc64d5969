/*
 * Lets the user adjust a training plan. It fetches a list of GetModifyInfo groups from the server
 * and builds one section per group, with a title and a row per option whose level can be stepped
 * down or up. When the modify button is pressed, it sends every option level back. The layout's
 * placeholder title, row and divider views only lend their layout params to the generated views,
 * and the placeholders are hidden once content is built. A group named opt holds flags rather than
 * a section; its canResetPlan flag decides whether the reset button shows. That button, after
 * confirmation, opens MainGuideActivity in modify mode. Both network calls run on the io scheduler
 * and deliver on the main thread, so their handlers can touch views.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetModifyInfo;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.ui.activity.base.TitleBarActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPlanActivity extends TitleBarActivity {
    @Bind(R.id.modify_plan_content_layout)
    LinearLayout contentLayout;
    @Bind(R.id.divider_line)
    View dividerLine;
    @Bind(R.id.first_practice_layout)
    View firstPracticeView;
    @Bind(R.id.modify_plan_button)
    Button modifyButton;
    /**
     * Filled from the response body. The option entities' value fields are changed in place by the
     * minus and plus buttons and read back when submitting.
     */
    private List<GetModifyInfo> modifyInfos;
    /**
     * Rebuilt on each modify press: one level per option, in group order and then option order.
     */
    private List<Integer> optionValues;
    @Bind(R.id.practice_type_title)
    TextView practiceTypeTitle;
    @Bind(R.id.reset_plan_button)
    TextView resetButton;
    @Bind(R.id.divider_line_short)
    View shortDividerLine;

    @Override
    protected void applyTitle(TextView textView) {
        super.applyTitle(textView);
        textView.setText(R.string.modify_plan);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_modify_plan);
        ButterKnife.bind(this);
        // Hidden until a canResetPlan flag in the opt group shows it.
        this.resetButton.setVisibility(View.GONE);
        // Disabled until a successful response arrives, because the submit handler iterates
        // modifyInfos, which is null before that.
        this.modifyButton.setEnabled(false);
        this.optionValues = new ArrayList<Integer>();
        // The response handler appends views to contentLayout; this is allowed because observeOn
        // delivers it on the main thread.
        ApiClient.getInstance().getModifyInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<List<GetModifyInfo>>>(){

            public void onCompleted() {
            }

            // On a network failure only a toast is shown; the modify button stays disabled and no
            // sections are built.
            public void onError(Throwable throwable) {
                ModifyPlanActivity.this.showToast(ErrorHandler.getErrorMessage(throwable));
            }

            public void onNext(Response<List<GetModifyInfo>> response) {
                this.handleResponse(response);
            }

            private void handleResponse(Response<List<GetModifyInfo>> response) {
                // A successful response with a body enables the button, even an empty list; a
                // failed HTTP status goes to ErrorHandler and leaves the button disabled.
                if (response.isSuccess()) {
                    ModifyPlanActivity.this.modifyButton.setEnabled(response.body() != null);
                    ModifyPlanActivity.this.modifyInfos = response.body();
                    // A null or empty list adds nothing and leaves the placeholders visible.
                    if (ModifyPlanActivity.this.modifyInfos != null && ModifyPlanActivity.this.modifyInfos.size() > 0) {
                        for (int i = 0; i < ModifyPlanActivity.this.modifyInfos.size(); i++) {
                            GetModifyInfo info = ModifyPlanActivity.this.modifyInfos.get(i);
                            if (info.name.equals("opt")) {
                                // The "opt" entry carries flags rather than a practice type
                                if (info.options != null && info.options.size() > 0) {
                                    for (GetModifyInfo.OptionsEntity entity : info.options) {
                                        if (entity.name.equals("canResetPlan")) {
                                            // A value of 0 hides the button and any other value
                                            // shows it; without a canResetPlan entry the button
                                            // stays hidden.
                                            ModifyPlanActivity.this.resetButton.setVisibility(entity.value == 0 ? View.GONE : View.VISIBLE);
                                        }
                                    }
                                }
                            } else {
                                // Dividers go between sections, not before the first. Because i
                                // also counts the opt group, a section at index 1 that follows opt
                                // at index 0 still gets a divider above it.
                                if (i != 0) {
                                    View divider = new View(ModifyPlanActivity.this);
                                    divider.setLayoutParams(ModifyPlanActivity.this.dividerLine.getLayoutParams());
                                    divider.setBackgroundColor(ModifyPlanActivity.this.getResources().getColor(R.color.cl_divider_grey));
                                    ModifyPlanActivity.this.contentLayout.addView(divider);
                                }
                                // The section title copies the placeholder title's layout params
                                // and shows the group name centred.
                                TextView titleView = new TextView(ModifyPlanActivity.this);
                                titleView.setLayoutParams(ModifyPlanActivity.this.practiceTypeTitle.getLayoutParams());
                                titleView.setText(info.name);
                                titleView.setGravity(Gravity.CENTER);
                                titleView.setTextSize(18.0F);
                                titleView.setTextColor(ModifyPlanActivity.this.getResources().getColor(R.color.cl_black));
                                ModifyPlanActivity.this.contentLayout.addView(titleView);
                                View titleDivider = new View(ModifyPlanActivity.this);
                                titleDivider.setLayoutParams(ModifyPlanActivity.this.dividerLine.getLayoutParams());
                                titleDivider.setBackgroundColor(ModifyPlanActivity.this.getResources().getColor(R.color.cl_divider_grey));
                                ModifyPlanActivity.this.contentLayout.addView(titleDivider);
                                if (info.options != null && info.options.size() > 0) {
                                    List<GetModifyInfo.OptionsEntity> options = info.options;
                                    for (int j = 0; j < options.size(); j++) {
                                        // Short dividers separate rows within a section; none goes
                                        // above the first row.
                                        if (j != 0) {
                                            View optionDivider = new View(ModifyPlanActivity.this);
                                            optionDivider.setLayoutParams(ModifyPlanActivity.this.shortDividerLine.getLayoutParams());
                                            optionDivider.setBackgroundColor(ModifyPlanActivity.this.getResources().getColor(R.color.cl_divider_grey));
                                            ModifyPlanActivity.this.contentLayout.addView(optionDivider);
                                        }
                                        // Final so the click listener can change this entity's
                                        // value; each row captures its own option and its own two
                                        // text views.
                                        final GetModifyInfo.OptionsEntity option = options.get(j);
                                        View itemView = View.inflate(ModifyPlanActivity.this, R.layout.modify_plan_type_item_item, null);
                                        TextView bodyText = (TextView) itemView.findViewById(R.id.modify_body);
                                        final TextView intensityText = (TextView) itemView.findViewById(R.id.practice_body_intensity);
                                        final TextView describeText = (TextView) itemView.findViewById(R.id.intensity_change_describe);
                                        ImageView reduceImage = (ImageView) itemView.findViewById(R.id.reduce_intensity_image);
                                        ImageView addImage = (ImageView) itemView.findViewById(R.id.add_intensity_image);
                                        // One listener serves both buttons and tells them apart by
                                        // view id.
                                        View.OnClickListener intensityListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Step the level and keep it within the available values
                                                switch (v.getId()) {
                                                    case R.id.reduce_intensity_image:
                                                        // Clamped at 0. Example: pressing minus at level 0
                                                        // leaves it at 0 and shows the first description
                                                        // again.
                                                        option.value--;
                                                        if (option.value < 0) {
                                                            option.value = 0;
                                                        }
                                                        intensityText.setText(option.descriptions.get(option.value).title);
                                                        describeText.setText(option.descriptions.get(option.value).detail);
                                                        break;
                                                    case R.id.add_intensity_image:
                                                        option.value++;
                                                        // The upper bound comes from the size of values,
                                                        // while the text comes from descriptions. Example:
                                                        // with 3 values, pressing plus at level 2 keeps it
                                                        // at 2 and shows descriptions.get(2). So
                                                        // descriptions needs at least as many entries as
                                                        // values.
                                                        if (option.value > option.values.size() - 1) {
                                                            option.value = option.values.size() - 1;
                                                        }
                                                        intensityText.setText(option.descriptions.get(option.value).title);
                                                        describeText.setText(option.descriptions.get(option.value).detail);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                        reduceImage.setOnClickListener(intensityListener);
                                        addImage.setOnClickListener(intensityListener);
                                        bodyText.setText(option.name);
                                        // The initial text shows the level the server sent, so
                                        // option.value has to be a valid index into descriptions
                                        // already.
                                        intensityText.setText(option.descriptions.get(option.value).title);
                                        describeText.setText(option.descriptions.get(option.value).detail);
                                        // Rows take the placeholder row's layout params so they
                                        // match the designed layout.
                                        itemView.setLayoutParams(ModifyPlanActivity.this.firstPracticeView.getLayoutParams());
                                        ModifyPlanActivity.this.contentLayout.addView(itemView);
                                    }
                                }
                            }
                        }
                        // The layout placeholders only provide layout params for the generated views
                        ModifyPlanActivity.this.practiceTypeTitle.setVisibility(View.GONE);
                        ModifyPlanActivity.this.firstPracticeView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-success status is passed to ErrorHandler; the button stays disabled.
                    ErrorHandler.handleErrorResponse(response);
                }
            }
        });
        // Flattens every option value of every group into optionValues in list order and sends
        // them in one request; the opt group's flag values are included too, and a group without
        // options adds none. Clearing first keeps repeated presses from appending to an earlier
        // list.
        this.modifyButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                ModifyPlanActivity.this.optionValues.clear();
                Iterator<GetModifyInfo> iterator = ModifyPlanActivity.this.modifyInfos.iterator();
                while (iterator.hasNext()) {
                    List<GetModifyInfo.OptionsEntity> options = iterator.next().options;
                    if (options == null) continue;
                    Iterator<GetModifyInfo.OptionsEntity> optionIterator = options.iterator();
                    while (optionIterator.hasNext()) {
                        GetModifyInfo.OptionsEntity optionsEntity = optionIterator.next();
                        ModifyPlanActivity.this.optionValues.add(optionsEntity.value);
                    }
                }
                ApiClient.getInstance().modifyPlan(ModifyPlanActivity.this.optionValues).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<Status>>(){

                    public void onCompleted() {
                    }

                    public void onError(Throwable throwable) {
                        ModifyPlanActivity.this.showToast(ErrorHandler.getErrorMessage(throwable));
                    }

                    public void onNext(Response<Status> response) {
                        this.handleResponse(response);
                    }

                    private void handleResponse(Response<Status> response) {
                        // On success, shows a confirmation toast and closes the screen; a failure
                        // status goes to ErrorHandler and the screen stays open for another try.
                        if (response.isSuccess()) {
                            ModifyPlanActivity.this.showToast("\u4fee\u6539\u6210\u529f");
                            ModifyPlanActivity.this.finish();
                        } else {
                            ErrorHandler.handleErrorResponse(response);
                        }
                    }
                });
            }

        });
        // Asks for confirmation before resetting. Only the positive button opens MainGuideActivity
        // with extra_modify_plan set to true, which starts that guide at SHAPE_STATE; touching
        // outside does not cancel the dialog.
        this.resetButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                ConfirmDialog confirmDialog = new ConfirmDialog(ModifyPlanActivity.this, R.style.CustomDialogTheme);
                confirmDialog.setTitle(ModifyPlanActivity.this.getString(R.string.dialog_title_modify_plan_notice));
                // The notice string resource is parsed as HTML before display.
                confirmDialog.setMessage(Html.fromHtml(ModifyPlanActivity.this.getString(R.string.str_modify_plan_notice)), false);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setPositiveButton(R.string.dialog_positive_button, new DialogInterface.OnClickListener(){

                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(ModifyPlanActivity.this, MainGuideActivity.class);
                        intent.putExtra("extra_modify_plan", true);
                        ModifyPlanActivity.this.startActivity(intent);
                        // Only the dialog is dismissed; this screen stays open underneath the
                        // started guide.
                        dialogInterface.dismiss();
                    }
                });
                confirmDialog.setNegativeButton(R.string.dialog_negative_button, new DialogInterface.OnClickListener(){

                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                confirmDialog.show();
            }

        });
    }

}
