/*
 * Tests that a failed report upload is stored in the database and sent again when the network
 * changes, using the base class's mock web server and activity under Robolectric. networkChange
 * sets the shadow ConnectivityManager's active network, broadcasts CONNECTIVITY_ACTION and drains
 * the main looper so the uploader reacts. cache and cached write and read DbManager rows directly,
 * with the URL and its timestamp both AES-encrypted. The last two tests check the FutureMaybe and
 * RunnableCompletable adapters on their own.
 */
package com.synono.sdk.openapi.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.synono.sdk.SdkTestBase;
import com.synono.sdk.openapi.base.open.model.RequestURLEntity;
import com.synono.sdk.openapi.base.open.utils.AESUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class CacheUploaderTest extends SdkTestBase {

    @Test
    public void refusedReportIsCachedAndResentWhenWifiComesBack() throws Exception {
        // The 500 response makes the first upload fail, which is what gets it cached.
        server.enqueue(new MockResponse().setResponseCode(500));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", "开始");
        params.put("net_access", "mobile");
        UploadHelper.upload(server.url("/report").toString(), params, true);
        // Parameters keep their LinkedHashMap insertion order, and the non-ASCII value goes out
        // percent-encoded as UTF-8.
        assertEquals("/report?event=%E5%BC%80%E5%A7%8B&net_access=mobile", takeRequest().getPath());
        // The row is written asynchronously, so the test waits for it instead of checking at once.
        await(() -> cached().size() == 1);

        server.enqueue(new MockResponse());
        networkChange(ConnectivityManager.TYPE_WIFI);
        // The resent URL carries net_access=wifi, not the cached mobile, so a resend puts the
        // current network type into that parameter.
        assertEquals("/report?event=%E5%BC%80%E5%A7%8B&net_access=wifi", takeRequest().getPath());
        await(() -> cached().isEmpty());
    }

    @Test
    public void resendDropsOldRecordsSkipsUnreadableOnesAndOutlivesAFailedLookup() throws Exception {
        // A row two days old is expected to be dropped without being sent, since only one request
        // reaches the server below.
        cache(server.url("/old").toString(), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        // These fields are not AES ciphertext, so the row cannot be read and must be skipped.
        DbManager.getInstance().insert(new RequestURLEntity("not-encrypted", "not-encrypted")).blockingAwait();
        cache(server.url("/today?n=1").toString(), System.currentTimeMillis());

        // -1 leaves no active network; the pass must send nothing, keep all three rows and not
        // stay in the uploading state.
        networkChange(-1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, cached().size());
        assertFalse(CacheUploader.getInstance().uploading);

        server.enqueue(new MockResponse());
        networkChange(ConnectivityManager.TYPE_MOBILE);
        assertEquals("/today?n=1", takeRequest().getPath());
        await(() -> cached().isEmpty());
        // The old row and the unreadable row were removed from the table but never requested.
        assertEquals(1, server.getRequestCount());

        // A failed lookup ends the pass, and the next network change resends again.
        DbManager.getInstance().getWritableDatabase().execSQL("DROP TABLE request_url");
        // With the table gone, the lookup fails; the wait checks that the uploading flag is
        // cleared anyway.
        networkChange(ConnectivityManager.TYPE_WIFI);
        await(() -> !CacheUploader.getInstance().uploading);
        // Recreating the table lets the next insert and resend work.
        DbManager.getInstance().onCreate(DbManager.getInstance().getWritableDatabase());
        server.enqueue(new MockResponse());
        cache(server.url("/later").toString(), System.currentTimeMillis());
        networkChange(ConnectivityManager.TYPE_WIFI);
        assertEquals("/later", takeRequest().getPath());
    }

    @Test
    public void futureMaybeSignalsValueCompletionAndTheTasksOwnError() {
        // A completed future with a value emits it; with a null result the Maybe completes empty.
        new FutureMaybe<>(CompletableFuture.completedFuture("v"), 0, null).test().assertResult("v");
        new FutureMaybe<>(CompletableFuture.completedFuture(null), 1, TimeUnit.SECONDS).test().assertResult();
        IllegalStateException failure = new IllegalStateException("boom");
        FutureTask<String> task = new FutureTask<>(() -> {
            throw failure;
        });
        task.run();
        // The error must be the task's own exception, not the ExecutionException that Future.get
        // wraps it in.
        new FutureMaybe<>(task, 0, null).test().assertError(failure);
    }

    @Test
    public void runnableCompletableCompletesOrRelaysTheActionsError() {
        new RunnableCompletable(() -> { }).test().assertResult();
        Exception failure = new Exception("boom");
        // A checked exception thrown by the action must reach the subscriber unchanged.
        new RunnableCompletable(() -> {
            throw failure;
        }).test().assertError(failure);
    }

    private void networkChange(int type) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network; otherwise a connected network of that type with
        // subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Draining the main looper runs the broadcast receiver before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecordedRequest takeRequest() throws InterruptedException {
        // Waits at most 5 seconds; on timeout this gives null, and the getPath call on it fails
        // the test.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    private static void cache(String url, long time) {
        DbManager.getInstance().insert(new RequestURLEntity(AESUtils.encrypt(url), AESUtils.encrypt(String.valueOf(time))))
                .blockingAwait();
    }

    private static List<RequestURLEntity> cached() {
        List<RequestURLEntity> rows = new ArrayList<>();
        // The list is returned right after subscribe, so it holds rows only if findAll calls back
        // before subscribe returns.
        DbManager.getInstance().findAll(RequestURLEntity.class).subscribe(new DbCallback<List<RequestURLEntity>>() {
            @Override
            public void onSuccess(List<RequestURLEntity> entities) {
                rows.addAll(entities);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed read fails the test instead of passing as an empty table.
                throw new AssertionError(throwable);
            }
        });
        return rows;
    }
}
