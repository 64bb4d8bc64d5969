/*
 * Drives the achievement screen under Robolectric through taps and checks the overlay, the gift
 * icons, the toasts and the stored achievements. A second activity built over the same database
 * checks that an unlocked gift stays unlocked.
 */
package com.jaltaren.loseweight;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jaltaren.loseweight.db.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The gifts unlock in order and stay unlocked. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    @Test
    public void unlocksInOrderAndRemembers() {
        AchievementActivity first = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        View overlay = first.findViewById(R.id.achievement_bg);
        assertEquals(View.GONE, overlay.getVisibility());
        first.findViewById(R.id.iv2_1).performClick();
        // The toast is the only effect of tapping a locked gift; the overlay stays hidden.
        assertEquals("前面目标还没达到，请先解锁前面图标...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());

        first.findViewById(R.id.iv1_1).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        first.findViewById(R.id.iv_s).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // Confirming with iv_s hides the unlocked icon and stores achievement "1".
        assertEquals(View.GONE, first.findViewById(R.id.iv1_1).getVisibility());
        assertEquals(1, new DataHelper(first).selectAchieve("1"));
        assertEquals(0, new DataHelper(first).selectAchieve("2"));

        AchievementActivity again = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.iv1_1).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv2_1).getVisibility());
        // iv3_1 is still locked here, so tapping it opens nothing.
        again.findViewById(R.id.iv3_1).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.achievement_bg).getVisibility());
        again.findViewById(R.id.iv2_1).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.achievement_bg).getVisibility());
        // iv_c closes the overlay without unlocking, so iv2_1 stays shown.
        again.findViewById(R.id.iv_c).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.achievement_bg).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv2_1).getVisibility());

        // iv4 only answers with a toast.
        again.findViewById(R.id.iv4).performClick();
        assertEquals("尚待更新...", ShadowToast.getTextOfLatestToast());
    }
}
