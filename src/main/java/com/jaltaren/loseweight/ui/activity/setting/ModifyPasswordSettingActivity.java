/*
 * Password change screen with old, new and confirm fields, each paired with an eye icon. onCreate
 * binds the six views and attaches a text watcher to each field. modifyPasswordClick switches the
 * tapped icon's field between hidden and visible text and tints the icon to show the new state.
 * The title comes from the base title hook.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseTitleActivity;

public class ModifyPasswordSettingActivity extends BaseTitleActivity {

    /**
     * Each eye ImageView sits beside the EditText with the same prefix; it is tinted grey when its
     * field switches to hidden text and blue when the field switches to visible text.
     */
    @Bind(R.id.old_password_eye) ImageView oldPasswordImageView;
    @Bind(R.id.old_password) EditText oldPasswordEditView;
    @Bind(R.id.new_password) EditText newPasswordEditView;
    @Bind(R.id.new_password_eye) ImageView newPasswordImageView;
    @Bind(R.id.confirm_password) EditText confirmPasswordEditView;
    @Bind(R.id.confirm_password_eye) ImageView confirmPasswordImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_modify_password);
        // Binding must come before initTextWatchers, which uses the bound fields.
        ButterKnife.bind(this);
        initTextWatchers();
    }

    private void initTextWatchers(){
        oldPasswordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPasswordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Dispatches on the tapped view's id; the three cases have the same shape, and ids other than
     * the eye icons are ignored.
     */
    public void modifyPasswordClick(View view){
        switch (view.getId()){
            case R.id.old_password_eye:
                // The constants are disjoint bit values, so the sums equal OR-ing them: visible is
                // 144 + 1 = 145 and hidden is 128 + 1 = 129. A field at 145 switches to 129 and
                // grey; a field at 129, or at any other type, switches to 145 and blue.
                if(oldPasswordEditView.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT){
                    oldPasswordEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    oldPasswordImageView.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                }else{
                    oldPasswordEditView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    oldPasswordImageView.setColorFilter(getResources().getColor(R.color.font_blue));
                }
                // Places the cursor at the end of the current text after the type change, for
                // example position 6 for six characters and 0 for an empty field.
                oldPasswordEditView.setSelection(oldPasswordEditView.getText().length());
                break;
            case R.id.new_password_eye:
                if(newPasswordEditView.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT){
                    newPasswordEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    newPasswordImageView.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                }else{
                    newPasswordEditView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    newPasswordImageView.setColorFilter(getResources().getColor(R.color.font_blue));
                }
                newPasswordEditView.setSelection(newPasswordEditView.getText().length());
                break;
            case R.id.confirm_password_eye:
                if(confirmPasswordEditView.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT){
                    confirmPasswordEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    confirmPasswordImageView.setColorFilter(getResources().getColor(R.color.cl_grey_first));
                }else{
                    confirmPasswordEditView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
                    confirmPasswordImageView.setColorFilter(getResources().getColor(R.color.font_blue));
                }
                confirmPasswordEditView.setSelection(confirmPasswordEditView.getText().length());
                break;
            default:
                break;
        }
    }

    @Override
    protected void setTitleText(TextView titleView) {
        super.setTitleText(titleView);
        titleView.setText(getString(R.string.str_modify_password));
    }
}
