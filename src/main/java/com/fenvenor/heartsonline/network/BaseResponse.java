/*
 * Serializable holder for a server reply's status code and message, data version, flags, room
 * token and the ServiceMethod and tag that link it back to a request. Only serviceMethod and Tag
 * can be set through this class.
 */
package com.fenvenor.heartsonline.network;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private String dataVersion;
    private boolean isAsync;
    private boolean isClearData;
    private ServiceMethod serviceMethod;
    private int statusCode;
    private String statusMessage;
    /**
     * Paired with BaseRequest's request tag by callers of setTag. This class itself never reads or
     * compares it.
     */
    private long Tag;
    /**
     * Public field with no accessor methods, unlike the other fields.
     */
    public String roomToken;

    public String getDataVersion() {
        return this.dataVersion;
    }

    public ServiceMethod getServiceMethod() {
        return this.serviceMethod;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public long getTag() {
        return this.Tag;
    }

    public boolean isAsync() {
        return this.isAsync;
    }

    public boolean isClearData() {
        return this.isClearData;
    }

    public void setServiceMethod(ServiceMethod serviceMethod) {
        this.serviceMethod = serviceMethod;
    }

    public void setTag(long tag) {
        this.Tag = tag;
    }
}
