/*
 * Exercises the account settings screens against the stub server: gallery avatar upload, nickname
 * changes, binding a phone through the identify-code and bind screens, the rows shown to a user
 * who already has a phone, and logging out. Each test signs in a stub user with a fresh name and
 * opens screens through open(), so that tearDown can destroy them. Results are read from the stub
 * user's fields, to see what the server stored, and from the views, to see what the screens show.
 * Replies arrive asynchronously, so the tests poll with waitUntil instead of asserting at once.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.started;
import static com.jaltaren.loseweight.TestSupport.text;
import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.ui.activity.IdentifyCodeActivity;
import com.jaltaren.loseweight.ui.activity.LoginActivity;
import com.jaltaren.loseweight.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountInformationActivityTest {

    /**
     * Seeded from the clock and post-incremented on each use, so names and phone numbers differ
     * across tests in one run. A value such as 4217 fed to "137%08d" becomes the eleven-digit
     * "13700004217".
     */
    private static int next = (int) (System.nanoTime() % 100000);

    /**
     * Every controller built through open() is kept here so tearDown can take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The server-side stub account. Tests assert on its fields to see what a screen actually sent.
     */
    private Accounts.User user;

    @Before
    public void setUp() {
        TestSupport.server();
        user = new Accounts.User();
        // The suffix keeps this user's name from matching one an earlier test registered, because
        // the server rejects taken names.
        user.name = "阿森" + next++;
    }

    /**
     * Screens subscribe to the event bus: each is destroyed, so none hears a later test's events.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Signs the user in and keeps it locally, as a log-in does.
     */
    private void signIn() {
        TestSupport.signIn(user);
        // Blocks on the first profile reply and saves its body, so the local user row exists
        // before any screen is built.
        ApiClient.getInstance().getUserInfo().toBlocking().first().body().save();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before its views are
        // touched. The controller is recorded for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private AccountInformationActivity account() {
        // Sign-in comes before the screen is built, so the screen starts with the user already
        // stored.
        signIn();
        return open(AccountInformationActivity.class, null);
    }

    /**
     * Picks a picture from the gallery as the avatar.
     */
    private static void pickAvatar(AccountInformationActivity account) throws Exception {
        // An 8×8 JPEG in the app cache gives the gallery result a real file to decode and upload.
        File picture = new File(account.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Tapping the avatar row offers the photo choices. The gallery choice is then delivered
        // straight to onContextItemSelected through a fake menu item.
        account.findViewById(R.id.user_face_avatar_layout).performClick();
        account.onContextItemSelected(new RoboMenuItem(R.id.menu_photo_gallery));
        // The pick request the screen started is answered with RESULT_OK and the picture's file
        // URI, which is what a gallery returns.
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void anAvatarFromTheGalleryIsUploadedAndKept() throws Exception {
        pickAvatar(account());
        // The success toast marks the end of the upload reply, after which the stub account must
        // hold a portrait.
        waitUntil(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(user.portrait);
        // the screen's own event fetches the user again and keeps the new portrait
        waitUntil(() -> user.portrait.equals(User.first(User.class).getPortrait()));
    }

    @Test
    public void leavingWhileTheAvatarUploadsDropsTheReply() throws Exception {
        signIn();
        // Built without open(), because this test destroys the screen itself and tearDown would
        // otherwise destroy it a second time.
        ActivityController<AccountInformationActivity> left = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        pickAvatar(left.get());
        left.pause().stop().destroy();
        // The sleep lets the upload reply come back after destruction. Idling the main looper then
        // runs anything the reply posted, so a stray toast would be visible here.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no error shows on the closed screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNickNameChangesThroughItsScreenWhichRefusesAnEmptyOrTakenName() {
        // A second account signs in first to claim a name, giving the nickname screen a taken name
        // to reject. account() then signs in the test's own user.
        Accounts.User other = new Accounts.User();
        other.name = "占用" + next++;
        Accounts.signIn(other);
        AccountInformationActivity account = account();
        assertEquals(user.name, text(account, R.id.setting_nick_name));
        account.findViewById(R.id.setting_nick_name_layout).performClick();
        // The nickname row starts an edit screen for a result, passing the current name. The test
        // opens that screen itself from the same intent.
        Intent edit = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(user.name, edit.getStringExtra("extra_user_name"));

        NickNameActivity nick = open(NickNameActivity.class, edit);
        assertEquals("昵称", text(nick, R.id.title_bar_title));
        EditText name = nick.findViewById(R.id.nick_name_edit);
        assertEquals(user.name, name.getText().toString());
        // The empty-name toast is asserted without waiting, so the refusal happens on the spot,
        // before any request is made.
        name.setText("");
        nick.findViewById(R.id.reset_nick_name_complete_button).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText(other.name);
        nick.findViewById(R.id.reset_nick_name_complete_button).performClick();
        // A taken name is refused by the server, so the test waits for that toast and expects the
        // edit screen to stay open.
        waitUntil(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nick.isFinishing());

        String newName = "小森" + next++;
        name.setText(newName);
        nick.findViewById(R.id.reset_nick_name_complete_button).performClick();
        // A free name finishes the edit screen and changes the name on the server account.
        waitUntil(() -> nick.isFinishing());
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals(newName, user.name);
        // Hands the edit screen's result back to the account screen, as the system would on
        // return, and the row then shows the new name.
        shadowOf(account).receiveResult(edit, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals(newName, text(account, R.id.setting_nick_name));
    }

    @Test
    public void aPhoneIsBoundWithACodeNickNameAndPasswordAndThePersonalTabHearsOfIt() {
        // a user signed in with a social platform has no phone yet
        signIn();
        // The main screen is opened and its personal tab shown first, so it is alive to hear the
        // bind and its labels can be checked at the end.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_personal).performClick();
        AccountInformationActivity account = open(AccountInformationActivity.class, null);

        // With no phone on file, the account row starts the identify-code screen in bind mode.
        account.findViewById(R.id.setting_user_account_layout).performClick();
        Intent identify = shadowOf(account).getNextStartedActivity();
        assertEquals("bind_identify_code", identify.getStringExtra("identify_code_type"));
        IdentifyCodeActivity code = open(IdentifyCodeActivity.class, identify);
        String phone = String.format("137%08d", next++);
        ((EditText) code.findViewById(R.id.edit_view_phone)).setText(phone);
        code.findViewById(R.id.identify_next_button).performClick();
        // The code screen finishes once its request succeeds, and it starts the bind screen
        // through the application, so that intent is read from the application's shadow.
        waitUntil(() -> code.isFinishing());

        BindAccountPhoneActivity bind = open(BindAccountPhoneActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("绑定手机号", text(bind, R.id.title_bar_title));
        EditText nick = bind.findViewById(R.id.nick_name);
        // A non-guest user finds the nickname field prefilled with the current name.
        assertEquals(user.name, nick.getText().toString());
        ((EditText) bind.findViewById(R.id.code_number)).setText(Accounts.sentCode(phone, 2));
        ((EditText) bind.findViewById(R.id.bind_password)).setText("secret1");
        assertTrue("the prefilled name counts as given", bind.findViewById(R.id.next_button).isEnabled());
        String newName = "绑定" + next++;
        // Replacing the prefilled name shows that the bind request carries whatever the field
        // holds at the click.
        nick.setText(newName);
        bind.findViewById(R.id.next_button).performClick();
        waitUntil(() -> bind.isFinishing());

        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, user.phone);
        assertEquals("secret1", user.password);
        assertEquals(newName, user.name);
        // Both the account screen and the main screen show the new phone and name without being
        // reopened.
        assertEquals(phone, text(account, R.id.setting_user_account));
        assertEquals("账号:" + phone, text(main, R.id.tv_setting_account));
        assertEquals(newName, text(main, R.id.tv_setting_user_name));
    }

    @Test
    public void aWrongCodeKeepsTheBindScreenOpen() {
        // A guest user: the bind screen must leave the name blank, and a failed bind must keep the
        // guest flag.
        user.isGuest = true;
        signIn();
        String phone = String.format("137%08d", next++);
        // A code is issued for this phone, so the server has a code to check "x" against.
        Accounts.sendCode(phone, 2);
        BindAccountPhoneActivity bind = open(BindAccountPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindAccountPhoneActivity.class)
                        .putExtra("extra_phone", phone));
        assertEquals("a guest's name is not offered", "", ((EditText) bind.findViewById(R.id.nick_name)).getText().toString());
        ((EditText) bind.findViewById(R.id.code_number)).setText("x");
        ((EditText) bind.findViewById(R.id.nick_name)).setText("游客" + next++);
        ((EditText) bind.findViewById(R.id.bind_password)).setText("secret1");
        bind.findViewById(R.id.next_button).performClick();
        // The button is disabled while the request is in flight and enabled again once the error
        // arrives.
        assertFalse(bind.findViewById(R.id.next_button).isEnabled());

        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertTrue(bind.findViewById(R.id.next_button).isEnabled());
        // Neither the phone nor the guest flag on the server account changed.
        assertNull(user.phone);
        assertTrue(user.isGuest);
    }

    @Test
    public void aUserWithAPhoneResetsThePasswordInsteadOfChangingThePhone() {
        user.phone = String.format("137%08d", next++);
        AccountInformationActivity account = account();
        assertEquals(user.phone, text(account, R.id.setting_user_account));

        account.findViewById(R.id.setting_user_account_layout).performClick();
        // For a user with a phone, the account row starts no screen.
        assertNull(shadowOf(account).getNextStartedActivity());
        account.findViewById(R.id.setting_account_password).performClick();
        // The password row goes to the identify-code screen in reset mode, and the bind row opens
        // the platform binding screen.
        Intent reset = started(IdentifyCodeActivity.class);
        assertEquals("reset_password_identify_code", reset.getStringExtra("identify_code_type"));
        account.findViewById(R.id.setting_bind_account).performClick();
        started(BindSnsActivity.class);
    }

    @Test
    public void loggingOutForgetsTheSessionAndThePlansAndReturnsToLogin() {
        TestSupport.withProfile(user);
        AccountInformationActivity account = account();
        // The plans are fetched so the plan cache is filled, which lets the test prove that
        // logging out empties it.
        DayPlanManager.getInstance().fetchPlans().toBlocking().first();
        assertNotNull(DayPlanManager.getInstance().getPlans());
        account.findViewById(R.id.tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", AppPreferences.getInstance().getString(AppPreferences.KEY_TOKEN, ""));
        assertNull(DayPlanManager.getInstance().getPlans());
        Intent login = started(LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK removes the signed-in screens from the task, so back cannot
        // return to them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
