/*
 * Keeps the report URLs that could not be sent in one SQLite table and offers insert, list and
 * delete as RxJava sources. getInstance keeps a single helper and rebuilds it whenever AppUtils
 * reports a different context. insert wraps its write in RunnableCompletable. findAll and delete
 * go through onIo, which starts the work on the io scheduler at once and returns a FutureMaybe
 * over it. findAll returns rows ordered by id.
 */
package com.synono.sdk.openapi.union;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synono.sdk.openapi.base.open.model.RequestURLEntity;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's local database: one table of the reports that could not be sent.
 */
public class DbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "jysdk_cache.db";
    private static final String TABLE = "request_url";
    /**
     * Replaced whenever the context changes; getInstance is synchronized, so two callers cannot
     * build two helpers at the same moment.
     */
    private static volatile DbManager instance;
    private final Context context;

    private DbManager(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * The database of the Application that AppUtils holds now.
     */
    public static synchronized DbManager getInstance() {
        Context context = AppUtils.getContext();
        // The contexts are compared by identity, so a different context object gets a new helper
        // over the same database file.
        if (instance == null || instance.context != context) {
            instance = new DbManager(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id grows with each insert, which gives findAll its oldest-first order;
        // UploadHelper stores both text columns encrypted.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, request_url TEXT, cache_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Completable insert(RequestURLEntity entity) {
        return new RunnableCompletable(() -> {
            ContentValues values = new ContentValues();
            values.put("request_url", entity.getRequestURL());
            values.put("cache_time", entity.getCacheTime());
            // insertOrThrow throws SQLException on failure instead of returning -1 as insert does.
            getWritableDatabase().insertOrThrow(TABLE, null, values);
        });
    }

    public <T> Maybe<List<T>> findAll(Class<T> type) {
        return onIo(() -> {
            List<T> entities = new ArrayList<>();
            // The columns are read by position, so indices 0, 1 and 2 follow this projection
            // order; try-with-resources closes the cursor even if a cast throws.
            try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "request_url", "cache_time"},
                    null, null, null, null, "id")) {
                while (cursor.moveToNext()) {
                    // type must be RequestURLEntity or one of its supertypes, otherwise cast
                    // throws ClassCastException; an empty table yields an empty list.
                    entities.add(type.cast(new RequestURLEntity(cursor.getLong(0), cursor.getString(1), cursor.getString(2))));
                }
            }
            return entities;
        });
    }

    public <T> Maybe<T> delete(T entity, long id) {
        return onIo(() -> {
            // Returns the given entity whether or not a row with this id existed; the id is bound
            // as a string to the placeholder.
            getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
            return entity;
        });
    }

    /**
     * Runs the work on an io thread; the returned source waits for its result.
     */
    private static <V> Maybe<V> onIo(Callable<V> work) {
        FutureTask<V> task = new FutureTask<>(work);
        // The task starts running here, before anyone subscribes, so findAll and delete do their
        // work even if the result is never observed.
        Schedulers.io().scheduleDirect(task);
        return new FutureMaybe<>(task, 0L, TimeUnit.MILLISECONDS);
    }
}
