// Stand-in of Xiaomi's ad mediation SDK, written from its callers in this project.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * What the stand-in's classes share: the network check, answering on the main thread, and the
 * ad view (广告, 关闭 and optionally 跳过). Not part of the modelled SDK.
 */
public final class StandIn {

    public static final int NO_NETWORK = 1001;

    private StandIn() {
    }

    /**
     * Answers on the main thread: onError with NO_NETWORK when there is no active network, else
     * onLoaded with the container that the config names.
     */
    public static void load(Context context, MMAdConfig config, Consumer<MMAdError> onError, Consumer<ViewGroup> onLoaded) {
        answer(context, onError, () -> onLoaded.accept(config.container));
    }

    @SuppressWarnings("deprecation")
    static void answer(Context context, Consumer<MMAdError> onError, Runnable onSuccess) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                onSuccess.run();
            } else {
                onError.accept(new MMAdError(NO_NETWORK, "网络不可用"));
            }
        });
    }

    /**
     * Adds the ad view to the container; without onSkip it has no 跳过. 关闭 removes it, then runs
     * onClose.
     */
    public static View showIn(ViewGroup container, Runnable onClick, Runnable onSkip, Runnable onClose) {
        LinearLayout ad = new LinearLayout(container.getContext());
        fill(ad, onClick, onSkip, () -> {
            remove(ad);
            onClose.run();
        });
        container.addView(ad);
        return ad;
    }

    /**
     * Shows the ad view in a full-screen dialog over the activity. 关闭 dismisses it, runs
     * onComplete unless 跳过 was pressed before, then runs onClose.
     */
    public static Dialog showDialog(Activity activity, Runnable onClick, Runnable onSkip, Runnable onComplete, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        boolean[] skipped = {false};
        LinearLayout ad = new LinearLayout(activity);
        fill(ad, onClick, () -> {
            skipped[0] = true;
            onSkip.run();
        }, () -> {
            dialog.dismiss();
            if (!skipped[0]) {
                onComplete.run();
            }
            onClose.run();
        });
        dialog.setContentView(ad);
        dialog.show();
        return dialog;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void fill(LinearLayout ad, Runnable onClick, Runnable onSkip, Runnable onClose) {
        TextView body = word(ad, "广告", onClick);
        body.setBackgroundColor(Color.rgb(255, 152, 0));
        body.setGravity(Gravity.CENTER);
        body.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (onSkip != null) {
            word(ad, "跳过", onSkip);
        }
        word(ad, "关闭", onClose);
    }

    private static TextView word(LinearLayout ad, String text, Runnable onClick) {
        TextView view = new TextView(ad.getContext());
        view.setText(text);
        view.setOnClickListener(v -> onClick.run());
        ad.addView(view);
        return view;
    }
}
