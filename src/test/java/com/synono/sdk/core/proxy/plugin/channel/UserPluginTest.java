/*
 * Checks the user plugin's login, logout and role-report flows as a game sees them, on top of the
 * running SDK and mock server from SdkTestBase. Each test queues the server's answer, drives the
 * login dialog by its buttons, then compares what reached the shared LoginListener, the request
 * the server recorded, or the dialog shown next.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.synono.sdk.SdkTestBase;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class UserPluginTest extends SdkTestBase {
    /**
     * Each outcome is recorded as success:uid, failure:code:message or cancel, so one toString
     * shows both the order and the content of the callbacks.
     */
    private final List<String> events = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            events.add("success:" + userInfo.getUserId());
        }

        @Override
        public void onLoginFailure(int code, String message) {
            events.add("failure:" + code + ":" + message);
        }

        @Override
        public void onLoginCancel() {
            events.add("cancel");
        }
    };

    @Test
    public void loginVerifiedByTheServerReachesTheGameWithTheUid() throws Exception {
        // Code 0 is the accepted answer; this test does not check the data fields.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adult\":\"1\",\"age\":\"20\"}}"));
        loginAndClick(DialogInterface.BUTTON_POSITIVE);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        HttpUrl url = request.getRequestUrl();
        assertEquals("/login/verify", url.encodedPath());
        // session_id must be present and non-empty; if it were missing, queryParameter would
        // return null and isEmpty would throw.
        assertTrue(!url.queryParameter("session_id").isEmpty());
        await(() -> !events.isEmpty());
        // The uid delivered to the game must equal the one the SDK sent for verification.
        assertEquals("[success:" + url.queryParameter("uid") + "]", events.toString());
    }

    @Test
    public void refusedVerifyShowsTheRetryDialogWhoseRetryLogsInAgain() throws Exception {
        // A non-zero code with a msg; both reach onLoginFailure unchanged, giving
        // failure:1001:会话无效.
        server.enqueue(new MockResponse().setBody("{\"code\":1001,\"msg\":\"会话无效\"}"));
        loginAndClick(DialogInterface.BUTTON_POSITIVE);
        await(() -> !events.isEmpty());
        assertEquals("[failure:1001:会话无效]", events.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The retry dialog that follows the failure names the code in its message.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1001"));
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button opens a new dialog, checked by identity, whose positive
        // button reads 登录.
        assertNotSame(dialog, login);
        assertEquals("登录", login.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void cancelReachesTheGameAndShowsTheRetryDialog() {
        // The negative button of the login dialog cancels. onLoginCancel is asserted without any
        // await, so it has arrived once the looper has idled.
        loginAndClick(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[cancel]", events.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("登录取消"));
        assertEquals("重新登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void logoutSucceeds() {
        // No idle or await follows, so the logout callback must run before logout returns.
        JYSDK.getInstance().getUserPlugin().logout(activity, () -> events.add("logout"));
        assertEquals("[logout]", events.toString());
    }

    @Test
    public void enterGameReportsTheRoleToTheServer() throws Exception {
        // An empty 200 answers the role report.
        server.enqueue(new MockResponse());
        JYGameInfo gameInfo = new JYGameInfo();
        gameInfo.setRoleId("r1");
        gameInfo.setRoleName("剑客");
        gameInfo.setRoleLevel("12");
        gameInfo.setServerId("s3");
        gameInfo.setServerName("一区");
        JYSDK.getInstance().getUserPlugin().enterGame(gameInfo);
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/role/report", url.encodedPath());
        // Each field set above must appear as its own query parameter, decoded back to the same
        // text.
        assertEquals("r1 剑客 12 s3 一区", String.join(" ", url.queryParameter("role_id"), url.queryParameter("role_name"),
                url.queryParameter("role_level"), url.queryParameter("server_id"), url.queryParameter("server_name")));
        // Only the presence of net_access is checked, not its value.
        assertTrue(url.queryParameterNames().contains("net_access"));
    }

    private void loginAndClick(int button) {
        JYSDK.getInstance().getUserPlugin().login(activity, listener);
        // login must show its AlertDialog before returning, so the latest one is the login dialog
        // whose button is pressed here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
