/*
 * Drives the user-settings, login, feedback and about screens with Robolectric by clicking real
 * views and dialog buttons. It then checks two copies of the user: the local row read through
 * UserInfoDAO and the server copy fetched with remote(). Started screens are checked by taking
 * intents one at a time with next(), so each test reads them in the order its clicks started them.
 * Server-side effects are polled with waitUntil instead of being asserted at once.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brinotia.base.activity.AboutActivity;
import com.brinotia.base.activity.FeedbackActivity;
import com.dorretor.answerking.activity.LoginActivity;
import com.dorretor.answerking.activity.MainActivity;
import com.dorretor.answerking.activity.UserSettingActivity;
import com.dorretor.answerking.db.UserInfoDAO;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.service.SyncDataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, logout and the local login; the library's feedback and about screens. */
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsShowsBindingStartsLinksAndUnbindClearsUnionId() {
        String id = user().getDeviceId();
        ActivityController<UserSettingActivity> controller = Robolectric.buildActivity(UserSettingActivity.class).setup();
        UserSettingActivity activity = controller.get();
        // A fresh user starts with no union id, which the screen shows as "未绑定".
        assertEquals("未绑定", text(activity, R.id.tv_user_wechat));

        // Sets the union id to "AIWORD_" plus the device id, the same form a local login produces
        // in the logout test. pause().resume() then makes the screen read it again, and it shows
        // "本机登录".
        SyncDataService.getInstance().changeUnionId("AIWORD_" + id);
        waitUntil(() -> ("AIWORD_" + id).equals(remote(id).getUnionId()));
        controller.pause().resume();
        assertEquals("本机登录", text(activity, R.id.tv_user_wechat));

        // Each click starts one activity, and next() takes the intents in that order. So the
        // feedback, about and market clicks must stay in this sequence.
        activity.findViewById(R.id.btn_setting_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_setting_like).performClick();
        Intent market = next(activity);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dorretor.answerking", market.getDataString());

        activity.findViewById(R.id.ll_user_binded).performClick();
        // Confirming the unbind dialog clears the union id. Idling the main looper runs the work
        // the click posted before the local row is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserInfoDAO.getInstance(app).getUserInfo().getUnionId());
        assertTrue(activity.isFinishing());
        // The server copy is only cleared asynchronously, so it is polled after the local checks.
        waitUntil(() -> remote(id).getUnionId() == null);
    }

    @Test
    public void deleteAccountNeedsTwoTickedConfirmsThenDeletesUserAndOpensLogin() {
        String id = user().getDeviceId();
        // The user must exist on the server first. Otherwise the later assertNull(remote(id))
        // could pass for a user that never reached the server.
        waitUntil(() -> remote(id) != null);
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_setting_delete).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming without ticking the box only shows a toast, and the first dialog stays open.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请勾选确认注销", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isShowing());

        // Ticking the box and confirming closes the first dialog and opens a second, different
        // one, which needs its own tick.
        tickAndConfirm(first, "确认注销并删除此账号");
        assertFalse(first.isShowing());
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        tickAndConfirm(second, "确认删除此账号");

        // Deletion runs asynchronously, so the emptied local row is polled before the server and
        // the started LoginActivity are checked.
        waitUntil(() -> UserInfoDAO.getInstance(app).getUserInfo() == null);
        assertNull(remote(id));
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutThenLocalLoginMakesNewLocalUserAndOpensMain() {
        String oldId = user().getDeviceId();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // Logout clears the local row at once, before any wait, and starts LoginActivity.
        settings.findViewById(R.id.btn_setting_logout).performClick();
        Intent login = next(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(UserInfoDAO.getInstance(app).getUserInfo());
        assertTrue(settings.isFinishing());

        // Starts the login screen from the very intent logout produced.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // Local login makes a new local user at once. Its device id differs from the old one, and
        // its union id is "AIWORD_" plus that id.
        activity.findViewById(R.id.btn_login_local).performClick();
        InfoBean local = UserInfoDAO.getInstance(app).getUserInfo();
        String id = local.getDeviceId();
        assertNotEquals(oldId, id);
        assertEquals("AIWORD_" + id, local.getUnionId());
        // The new user appears on the server asynchronously, so both its existence and its union
        // id are polled.
        waitUntil(() -> remote(id) != null && ("AIWORD_" + id).equals(remote(id).getUnionId()));
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackNeedsTextThenMailsItAndAboutShowsNameAndVersion() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With empty content, sending only shows a toast and starts nothing, so next() gives null.
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(next(feedback));

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("题目有错");
        feedback.findViewById(R.id.btn_feedback_send).performClick();
        Intent mail = next(feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("题目有错", mail.getStringExtra(Intent.EXTRA_TEXT));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("学习答题", text(about, R.id.tv_about_name));
        assertEquals("版本 1.0", text(about, R.id.tv_about_version));
    }

    /**
     * findViewsWithText collects views whose text contains the label. get(0) fails the test with
     * an exception if the dialog has no such view.
     */
    private static void tickAndConfirm(AlertDialog dialog, String tickLabel) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, tickLabel, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the returned intent from the started list, so repeated calls walk
        // through the starts in order and give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
