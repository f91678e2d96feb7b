package com.dorretor.answerking;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.base.config.BaseUrlConfig;
import com.brinotia.base.model.BaseResponse;
import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.api.StudyInterface;
import com.dorretor.answerking.db.UserInfoDAO;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.service.SyncDataService;
import com.dorretor.rankstub.RankStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Call;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stub rank server on a free port of 127.0.0.1 (the app's
 * rank.server.url setting points at it), a fresh local user for each test, and waiting on the
 * main looper until the server's answers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static RankStubServer server;
    protected Application app;

    @Before
    public void startServerAndResetUser() {
        if (server == null) {
            server = RankStubServer.start(0);
        }
        System.setProperty("rank.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        // Each test has a new application and data folder; the app's singletons must follow it.
        ReflectionHelpers.setStaticField(UserInfoDAO.class, "instance", null);
        ReflectionHelpers.setStaticField(SyncDataService.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets the requests a test started finish, so their answers don't reach the next test. */
    @After
    public void drainRequests() {
        Dispatcher dispatcher = ReflectionHelpers.<OkHttpClient>getStaticField(BaseUrlConfig.class, "CLIENT").dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        settle();
    }

    protected InfoBean user() {
        return SyncDataService.getInstance().getInfoBean(app);
    }

    /** The result of a request to the server, made on the test thread. */
    protected static <T> T body(Call<BaseResponse<T>> call) {
        try {
            return call.execute().body().getResult();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user as the server has it, null when it does not know the device. */
    protected static InfoBean remote(String deviceId) {
        return body(HttpUrlConfig.buildRankServer().create(RankInterface.class).getUserInfo(deviceId, null));
    }

    protected static StudyInterface study() {
        return HttpUrlConfig.buildRankServer().create(StudyInterface.class);
    }

    /** The first view under view, itself included, that matches, or null. */
    private static View first(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The first TextView under view that shows exactly text, or null. */
    protected static View find(View view, String text) {
        return first(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first EditText under view, or null. */
    protected static EditText editText(View view) {
        return (EditText) first(view, v -> v instanceof EditText);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses and releases Back, as the device does. */
    protected static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
