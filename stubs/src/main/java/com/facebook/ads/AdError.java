// Stand-in for the Facebook Audience Network SDK's AdError, which can't be had here.
package com.facebook.ads;

public class AdError {
    /** The SDK's "no fill": the request was fine but no ad was served. */
    static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
