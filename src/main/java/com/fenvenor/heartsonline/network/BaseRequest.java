/*
 * Base for outgoing requests; subclasses supply the Retrofit Call and ServiceMethod, while this
 * class holds the async flag and a creation-time tag.
 */
package com.fenvenor.heartsonline.network;

import java.io.Serializable;

import retrofit2.Call;

public class BaseRequest implements Serializable {
    private boolean isAsync = false;
    /**
     * Set to the creation time in milliseconds, so two requests built in the same millisecond
     * share a tag.
     */
    private long requestTag = System.currentTimeMillis();

    /**
     * Returns null unless a subclass overrides it.
     */
    public Call getCall() {
        return null;
    }

    public long getRequestTag() {
        return this.requestTag;
    }

    public ServiceMethod getServiceMethod() {
        return null;
    }

    public boolean isAsync() {
        return this.isAsync;
    }

    public void setAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }
}
