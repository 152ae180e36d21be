package com.synono.sdk.openapi.base.open.model;

/**
 * A cached report: its URL and the time it was cached, both kept encrypted.
 */
public class RequestURLEntity {
    private long id;
    private final String requestURL;
    private final String cacheTime;

    public RequestURLEntity(String requestURL, String cacheTime) {
        this.requestURL = requestURL;
        this.cacheTime = cacheTime;
    }

    public RequestURLEntity(long id, String requestURL, String cacheTime) {
        this(requestURL, cacheTime);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public String getCacheTime() {
        return cacheTime;
    }
}
