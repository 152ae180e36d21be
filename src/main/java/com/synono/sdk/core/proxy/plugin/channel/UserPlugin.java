/*
 * Implements the channel user plugin by running a MiCommplatform login and turning its result code
 * into calls on a caller-supplied LoginListener. login moves to the UI thread and calls
 * performLogin, which starts the platform login. Code 0 is checked on the server through
 * PlatformLoginHelper before success is reported, and other codes are reported directly. On
 * failure or cancel a dialog offers to quit the process or to retry, and a retry enters login
 * again with the same listener, so the flow can repeat until the user succeeds or exits. enterGame
 * and roleLevel forward role data to uploadRoleData.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.synono.sdk.channel.library.helper.ConfirmDialogHelper;
import com.synono.sdk.channel.library.helper.PlatformLogHelper;
import com.synono.sdk.channel.library.helper.PlatformLoginHelper;
import com.synono.sdk.channel.library.listener.VerifyLoginListener;
import com.synono.sdk.core.proxy.plugin.base.UserBasePlugin;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Map;

public class UserPlugin extends UserBasePlugin {

    /**
     * Wraps the caller's listener in innerLoginListener, so each failure or cancel, whether it
     * comes from the platform or from verification, also opens the exit-or-retry dialog; the
     * caller's listener, which may be null, is notified first.
     */
    private void performLogin(LoginListener loginListener, Activity activity) {
        LoginListener innerLoginListener = new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                if (loginListener != null) {
                    loginListener.onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onLoginFailure(int code, String message) {
                if (loginListener != null) {
                    loginListener.onLoginFailure(code, message);
                }
                // The dialog message comes from the localized failure pattern, formatted with the
                // numeric failure code as its argument.
                String loginFailure = ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_content");
                String failureReason = String.format(loginFailure, code);

                String exitGame = ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_exitgame");
                String continueLogin = ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_continue");

                // The title and -1 go to the helper unchanged. The first button finishes the
                // activity, then kills the process and exits the VM; the second starts a fresh
                // login with the original listener.
                ConfirmDialogHelper.showConfirmDialog(activity, null, failureReason, exitGame, continueLogin, -1,
                        v -> {
                            activity.finish();
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }, v -> {
                            // Retry passes the outer listener, and performLogin builds a new
                            // wrapper around it, so a second failure opens the dialog again.
                            login(activity, loginListener);
                        });
            }

            @Override
            public void onLoginCancel() {
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
                String loginFailure = ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_content");
                // Same dialog as the failure path, but the pattern is filled with the text for a
                // cancelled login instead of a code.
                String failureReason = String.format(loginFailure, "登录取消");

                String exitGame = ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_exitgame");
                String continueLogin = ResourcesUtils.getStringFromResources(activity, "jychannel_library_sdk_login_failure_continue");

                ConfirmDialogHelper.showConfirmDialog(activity, null, failureReason, exitGame, continueLogin, -1,
                        v -> {
                            activity.finish();
                            Process.killProcess(Process.myPid());
                            System.exit(0);
                        }, v -> {
                            login(activity, loginListener);
                        });
            }
        };

        // The platform reports back through finishLoginProcess, and the code picks the path: 0
        // goes to verification, -12 to cancel, -18006 returns with no callback and no dialog, and
        // any other value goes to failure with that code.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                PlatformLogHelper.d("登录回调：code：" + code);
                switch (code) {
                    case 0: {
                        PlatformLogHelper.d("登录成功");
                        // uid is kept in a local because the verification callback builds the
                        // UserInfo from it.
                        String uid = accountInfo.getUid();
                        String nikename = accountInfo.getNikename();
                        // 此处验签，然后获取相应信息
                        PlatformLoginHelper.loginVerify(uid, accountInfo.getSessionId(), null, new VerifyLoginListener() {
                            @Override
                            public void onVerifyLoginFailure(int code, String message) {
                                if (innerLoginListener != null) {
                                    innerLoginListener.onLoginFailure(code, message);
                                }
                            }

                            @Override
                            public void onVerifyLoginFinish() {

                            }

                            @Override
                            public void onVerifyLoginSuccess(Map<String, String> data) {
                                Integer age = null;
                                try {
                                    age = Integer.parseInt(data.get("adult"));
                                    age = Integer.parseInt(data.get("age"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (innerLoginListener != null) {
                                    // The reported UserInfo holds only the platform uid; nothing
                                    // from the verification data map is copied into it.
                                    UserInfo userInfo = UserInfo.Builder.create().setUserId(uid).build();
                                    innerLoginListener.onLoginSuccess(userInfo);
                                }
                            }
                        });
                        break;
                    }
                    case -12: {
                        PlatformLogHelper.i("登录取消");
                        if (innerLoginListener != null) {
                            innerLoginListener.onLoginCancel();
                        }
                        break;
                    }
                    case -18006: {
                        break;
                    }
                    default: {
                        PlatformLogHelper.e("登录失败");
                        if (innerLoginListener != null) {
                            // Unrecognized codes are passed on unchanged, so the dialog shows the
                            // raw platform code.
                            innerLoginListener.onLoginFailure(code, "登录失败");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initUser(Application application) {

    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        if (activity != null) {
            // performLogin is posted to the UI thread; with a null activity nothing happens and
            // the listener is never called.
            activity.runOnUiThread(() -> performLogin(listener, activity));
        }
    }

    @Override
    public void logout(Activity activity, LogoutListener listener) {
        // Makes no platform call: it only logs and reports success to a non-null listener.
        PlatformLogHelper.d("注销账号");
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }

    @Override
    public void loginFinish(JYGameInfo gameInfo) {

    }

    @Override
    public void createRole(JYGameInfo gameInfo) {
    }

    @Override
    public void enterGame(JYGameInfo gameInfo) {
        PlatformLogHelper.d("进入游戏上报");
        // Uses the SDK's current context activity, not one passed in, and hands the role data to
        // uploadRoleData from the base class.
        uploadRoleData(JYSDK.getInstance().getContextActivity(), gameInfo);
    }

    @Override
    public void roleLevel(JYGameInfo gameInfo) {
        PlatformLogHelper.d("等级升级上报");
        // A level-up sends the same role data down the same path as enterGame.
        uploadRoleData(JYSDK.getInstance().getContextActivity(), gameInfo);
    }

    @Override

    public void loadingStart() {

    }

    @Override
    public void loadingEnd() {

    }

    @Override
    public void stageStart(int stage) {

    }

    @Override
    public void stageEnd(int stage, boolean success) {

    }
}
