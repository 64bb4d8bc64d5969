/*
 * Checks how MainActivity hosts its tabs for a signed-in user with a profile. Each tab's fragment
 * is found by the tag "tab" + index, and tab() uses the same naming. The test covers the default
 * home tab, switching to the personal tab by a click, and opening directly on the tab named by the
 * navigation_host_tab extra.
 */
package com.jaltaren.loseweight.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.ui.fragment.main.HomeFragment;
import com.jaltaren.loseweight.ui.fragment.main.PersonalFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signIn() {
        // Every test signs in a stub account that already has a profile, so the main screen has a
        // user to build its tabs for.
        TestSupport.signIn(TestSupport.withProfile(new Accounts.User()));
    }

    private static Fragment tab(MainActivity main, int index) {
        // Gives null for a tab whose fragment was never created, which the last assertion relies
        // on.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    @Test
    public void opensOnHomeTheTabOfTheExtraAndTheTabTapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertTrue(tab(main, 0) instanceof HomeFragment && tab(main, 0).isVisible());

        main.findViewById(R.id.tab_personal).performClick();
        // The fragment transaction for the click is posted to the main looper, and idling runs it
        // before the selection and visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_personal).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
        assertTrue(tab(main, 2) instanceof PersonalFragment && tab(main, 2).isVisible());
        // Switching hides the old tab's fragment instead of removing it, so its view survives.
        assertTrue("home keeps its view, hidden", tab(main, 0).isHidden() && tab(main, 0).getView() != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigation_host_tab", 1);
        MainActivity coach = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(coach.findViewById(R.id.tab_coach).isSelected());
        // Opening straight on tab 1 never creates the home fragment, so its tag finds nothing.
        assertNull(tab(coach, 0));
    }
}
