/*
 * Exercises the football activity under Robolectric through launch, SDK startup, sign-in, payment,
 * the back-key quit dialog and local notifications. The game reaches the SDK through
 * Matrix.invokeActivity, which keeps its callback in the static Matrix.callback and starts
 * ContainerActivity. openSdkScreen then builds that screen so it answers. Tests can instead call
 * Matrix.callback.onFinished themselves to feed replies the screen never sends. Matrix.callback,
 * football.self and ShadowLog are static state that the assertions read.
 */
package com.obtetix.pocketfootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.obtetix.lib.LocalNotificationReceiver;
import com.obtetix.pocketfootball_360.R;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FootballTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the game from its launcher intent, as Android does. */
    private ActivityController<football> launch() {
        // The launcher intent resolves the manifest's launcher activity, and setup runs create,
        // start and resume.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(football.class, start).setup();
    }

    /** Opens the SDK screen that the game last asked for; it answers the game and finishes. */
    private Intent openSdkScreen(football game) {
        // getNextStartedActivity removes the intent it returns, so each call checks one start,
        // here expected to be ContainerActivity.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        // Only create is needed: ContainerActivity's onCreate takes and clears Matrix.callback,
        // finishes, then answers by function_code: 1 with a random sign-in code, 2 with an unpaid
        // error, 9 with which 2.
        Robolectric.buildActivity(ContainerActivity.class, intent).create();
        return intent;
    }

    /**
     * Counts log lines under tag "football" that start with the given text, one expected per
     * Matrix.init startup reply.
     */
    private int startupCallbacks() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("football")) {
            if (item.msg.startsWith("matrix startup callback")) count++;
        }
        return count;
    }

    @Test
    public void start() {
        ActivityController<football> controller = launch();
        assertSame(controller.get(), football.self);
        assertEquals(1, startupCallbacks());
        // recreate builds a new activity, which is expected to init the SDK again, so the count
        // goes from 1 to 2.
        controller.recreate();
        assertEquals(2, startupCallbacks());
        football.OPLoginJava();
        // destroy is expected to reach Matrix.destroy, which clears the kept callback.
        controller.destroy();
        assertNull(Matrix.callback);
    }

    @Test
    public void signIn() {
        football game = launch().get();
        football.OPLoginJava();
        Intent asked = openSdkScreen(game);
        assertEquals(1, asked.getIntExtra("function_code", 0));
        assertEquals("code", asked.getStringExtra("response_type"));
        assertTrue(football.OPIsLoginJava());
        assertFalse(football.OPGetCheckCodeJava().isEmpty());

        // This sign-in screen is never opened; its kept callback gets a nonzero errno directly,
        // expected to give a format-error toast and clear sign-in state and check code.
        football.OPLoginJava();
        Matrix.callback.onFinished("{\"errno\":4009911,\"data\":{\"code\":\"x\"}}");
        assertEquals("登录返回数据格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(football.OPIsLoginJava());
        assertEquals("", football.OPGetCheckCodeJava());
    }

    @Test
    public void pay() {
        football game = launch().get();
        football.OPPayFor360Java("token", "42", "600", "Coins", "p1", "http://localhost/notify", "player", "ext");
        Intent asked = openSdkScreen(game);
        assertEquals(2, asked.getIntExtra("function_code", 0));
        assertEquals("600", asked.getStringExtra("amount"));
        assertEquals("42", asked.getStringExtra("app_user_id"));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("温馨提示", dialog.getTitle());
        // ContainerActivity's case 2 message is expected in a dialog, with no toast.
        assertEquals("No payment was taken.", dialog.getMessage());
        assertNull(ShadowToast.getLatestToast());

        football.OPPayFor360Java("token", "42", "600", "Coins", "p1", "http://localhost/notify", "player", "ext");
        // error_code 7 is expected to be treated as a malformed payment reply.
        Matrix.callback.onFinished("{\"error_code\":7,\"error_msg\":\"?\"}");
        assertEquals("支付数据格式异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quit() {
        football game = launch().get();
        // A key other than back is expected to return false and start nothing.
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertNull(shadowOf(game).getNextStartedActivity());

        game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // which 0 is expected to leave the game running. The screen opened next still finds the
        // same callback, answers which 2, and that finishes the game.
        Matrix.callback.onFinished("{\"which\":0}");
        assertFalse(game.isFinishing());
        assertEquals(9, openSdkScreen(game).getIntExtra("function_code", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void localNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both broadcasts share userMsgType "match", so the second is expected to replace the
        // first under tag "match", id 0. Idling the main looper delivers each broadcast.
        for (String body : new String[] {"Match starts", "Match starts now"}) {
            app.sendBroadcast(new Intent(app, LocalNotificationReceiver.class)
                    .putExtra("userMsgType", "match").putExtra("alertBody", body));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getNotification("match", 0);
        assertEquals("Football", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Match starts now", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, shown.icon);
        // Tapping the notification is expected to open the game's activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(football.class.getName(), tap.getComponent().getClassName());
    }
}
