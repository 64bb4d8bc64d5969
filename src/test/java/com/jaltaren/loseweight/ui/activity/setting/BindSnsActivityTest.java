/*
 * Checks the platform binding screen. Its switches mirror the platforms on the stored user, and
 * binding a platform that is not installed is refused with the switch turned back off. Unbinding
 * one removes it both on the server and in the local user. A second test opens the screen with no
 * stored user and expects the QQ switch to be off.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class BindSnsActivityTest {

    @Test
    public void showsTheBoundPlatformsUnbindsOneAndReportsAnUnavailablePlatform() {
        Accounts.User user = new Accounts.User();
        // Platform id 3 is the one the QQ switch reports as bound, as the first assertions show.
        user.sns.add(3);
        TestSupport.signIn(user);
        // The switches are read from the locally saved user, so the profile is saved before the
        // screen is built.
        ApiClient.getInstance().getUserInfo().toBlocking().first().body().save();

        BindSnsActivity bind = Robolectric.buildActivity(BindSnsActivity.class).setup().get();
        assertEquals("绑定账号", ((TextView) bind.findViewById(R.id.toolbar_title)).getText().toString());
        Switch qq = bind.findViewById(R.id.switch_qq);
        Switch weibo = bind.findViewById(R.id.switch_weibo);
        assertTrue(qq.isChecked());
        assertFalse(weibo.isChecked());
        assertFalse(((Switch) bind.findViewById(R.id.switch_weixin)).isChecked());

        // binding asks the platform first: none is installed here, so the switch turns back
        weibo.performClick();
        assertEquals("该平台不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(weibo.isChecked());

        // Unbinding goes through the server, so the toast is awaited. Afterwards the server's list
        // and the local user's list are both empty.
        qq.performClick();
        waitUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(qq.isChecked());
        assertTrue(user.sns.isEmpty());
        assertEquals(Arrays.asList(), User.first(User.class).getSns());
    }

    @Test
    public void opensWithNothingBoundBeforeAnyUserIsStored() {
        BindSnsActivity bind = Robolectric.buildActivity(BindSnsActivity.class).setup().get();
        assertFalse(((Switch) bind.findViewById(R.id.switch_qq)).isChecked());
    }
}
