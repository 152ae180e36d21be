/*
 * Plays one game session end to end against a MockWebServer on 127.0.0.1. The SDK is initialised,
 * the player logs in through the login dialog, a Xiaomi banner is shown in the activity's
 * container, and the entered role is reported. The server answers from a queue filled before the
 * session starts. One list collects the game's login and banner events, and the server's recorded
 * requests are taken in order.
 */
package com.synono.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.ad.model.ADConfig;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The start: a game that inits the SDK, logs in, shows a banner and enters the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameTest {

    /**
     * A bare game screen whose only content is a FrameLayout, giving the banner a container whose
     * child count the test can check.
     */
    public static class GameActivity extends Activity {
        FrameLayout bannerContainer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bannerContainer = new FrameLayout(this);
            setContentView(bannerContainer);
        }
    }

    @Test
    public void gameLogsInShowsABannerAndEntersTheGame() throws Exception {
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system choose a free port, which getPort reads back when the SDK is
        // pointed at the server.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Responses are served in enqueue order. This one, with code 0, answers the first request,
        // the login check whose uid is read back below. The empty 200 after it answers the next
        // request.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        server.enqueue(new MockResponse());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<String> events = new ArrayList<>();

        JYSDK.getInstance().init(activity, "http://127.0.0.1:" + server.getPort());

        JYSDK.getInstance().getUserPlugin().login(activity, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                events.add("login " + userInfo.getUserId());
            }

            @Override
            public void onLoginFailure(int code, String message) {
                events.add("login failed " + code);
            }

            @Override
            public void onLoginCancel() {
                events.add("login cancelled");
            }
        });
        // The login dialog is the latest AlertDialog. Pressing its positive button starts the
        // server check, and the result reaches the listener later, hence the await.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestBase.await(() -> !events.isEmpty());
        // The uid the SDK sent to the server must be the one the game got in onLoginSuccess.
        // Removing the event empties the list for the banner checks.
        String uid = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("uid");
        assertEquals("login " + uid, events.remove(0));

        ADBannerModel banner = ADModelsConfig.createAdModel(ADBannerModel.class, "xiaomi");
        // Initialises the banner against the activity's own container with no preload listener.
        banner.init(activity, activity.bannerContainer, new ADConfig("game-app-id", "banner-ad-id", "xiaomi", 600, 90), null);
        banner.loadBanner("banner-1", new ADBannerListener() {
            public void onAdWillLoad(ADConfig config) { }
            public void onAdFailed(ADConfig config, int code, String msg) { events.add("banner failed " + code); }
            public void onAdLoadSuccess(ADConfig config) { }
            public void onAdLoadFailed(ADConfig config, int code, String msg) { events.add("banner failed " + code); }
            public void onAdShowSuccess(ADConfig config) { events.add("banner shown"); }
            public void onAdRenderFailed(ADConfig config, int code, String msg) { events.add("banner failed " + code); }
            public void onAdClicked(ADConfig config) { }
            public void onAdClose(ADConfig config) { }
        });
        // Idling the main looper delivers posted SDK work. Afterwards exactly one event, the show,
        // and one child view in the container are expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[banner shown]", events.toString());
        assertEquals(1, activity.bannerContainer.getChildCount());

        JYGameInfo gameInfo = new JYGameInfo();
        gameInfo.setRoleId("10001");
        gameInfo.setRoleName("玩家一");
        gameInfo.setRoleLevel("1");
        gameInfo.setServerId("1");
        gameInfo.setServerName("一服");
        JYSDK.getInstance().getUserPlugin().enterGame(gameInfo);
        // The second recorded request must be the role report, with role_id as its first query
        // parameter.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/role/report?role_id=10001"));
        server.shutdown();
    }
}
