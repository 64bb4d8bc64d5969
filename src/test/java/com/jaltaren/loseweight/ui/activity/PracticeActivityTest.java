/*
 * Checks PracticeActivity, which reads four counts from four fields and, when the button is
 * pressed, shows a sequence built from them in the result view. The first field counts 0s, the
 * second 1s, the third 2s and the fourth 3s.
 */
package com.jaltaren.loseweight.ui.activity;

import static com.jaltaren.loseweight.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.jaltaren.loseweight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    @Test
    public void turnsTheFourCountsIntoTheirSequence() {
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        int[] ids = {R.id.first, R.id.second, R.id.third, R.id.fourth};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) practice.findViewById(ids[i])).setText(String.valueOf(i + 1));
        }
        practice.findViewById(R.id.button).performClick();
        // four 3s, three 2s, two 1s and one 0, interleaved
        assertEquals("[3, 2, 3, 2, 0, 3, 1, 2, 1, 3]", text(practice, R.id.result));
    }

    @Test
    public void countsWithoutThreesOrTwosGiveTheirSequenceToo() {
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class).setup().get();
        int[] ids = {R.id.first, R.id.second, R.id.third, R.id.fourth};
        // For example, "1010" means one 0 and one 2 and is expected as [2, 0], while "0100" is a
        // single 1.
        String[][] cases = {{"0020", "[2, 2]"}, {"1010", "[2, 0]"}, {"0100", "[1]"}};
        for (String[] c : cases) {
            for (int i = 0; i < ids.length; i++) {
                ((EditText) practice.findViewById(ids[i])).setText(c[0].substring(i, i + 1));
            }
            practice.findViewById(R.id.button).performClick();
            assertEquals(c[1], text(practice, R.id.result));
        }
    }
}
