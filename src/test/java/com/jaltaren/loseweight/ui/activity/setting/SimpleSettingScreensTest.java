/*
 * Smoke tests for settings screens with little behaviour: the about screen's title and version
 * text, the change-password screen's three show and hide toggles, and the titles of screens that
 * only inflate a layout. Each screen is built on its own with Robolectric, without signing in.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.EditText;

import com.jaltaren.loseweight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleSettingScreensTest {

    @Test
    public void aboutUsShowsTheVersion() {
        AboutUsSettingActivity about = Robolectric.buildActivity(AboutUsSettingActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.title_bar_title));
        assertEquals("1.0版本", text(about, R.id.app_version));
    }

    @Test
    public void eachEyeShowsAndHidesItsOwnPassword() {
        ModifyPasswordSettingActivity modify = Robolectric.buildActivity(ModifyPasswordSettingActivity.class).setup().get();
        assertEquals("修改密码", text(modify, R.id.title_bar_title));
        // The two input types the eye toggles between: masked text and visible text.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        int shown = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        int[][] fields = {{R.id.old_password, R.id.old_password_eye}, {R.id.new_password, R.id.new_password_eye},
                {R.id.confirm_password, R.id.confirm_password_eye}};
        // For each field: typing six characters and tapping its eye must show that field only,
        // with the cursor at 6, the end of "abc123", while the other two stay masked.
        for (int[] field : fields) {
            EditText password = modify.findViewById(field[0]);
            password.setText("abc123");
            modify.findViewById(field[1]).performClick();
            assertEquals(shown, password.getInputType());
            assertEquals(6, password.getSelectionStart());
            for (int[] other : fields) {
                // Comparing the row arrays by reference is enough, since each row is its own array
                // object.
                if (other != field) {
                    assertEquals(hidden, ((EditText) modify.findViewById(other[0])).getInputType());
                }
            }
            // A second tap masks the field again, so the next pass starts with all three hidden.
            modify.findViewById(field[1]).performClick();
            assertEquals(hidden, password.getInputType());
        }
    }

    @Test
    public void theScreensWithOnlyALayoutShowTheirTitles() {
        assertEquals("基本信息", text(Robolectric.buildActivity(BaseInfoSettingActivity.class).setup().get(), R.id.title_bar_title));
        // This screen's title sits in toolbar_title rather than title_bar_title.
        assertEquals("目标设置", text(Robolectric.buildActivity(BodyTargetSettingActivity.class).setup().get(), R.id.toolbar_title));
        assertEquals("健身需求", text(Robolectric.buildActivity(FitnessDemandSettingActivity.class).setup().get(), R.id.title_bar_title));
        assertEquals("副设置", text(Robolectric.buildActivity(ViceSettingActivity.class).setup().get(), R.id.title_bar_title));
    }
}
