package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;

/**
 * Startup reply telling whether a client update is available.
 */
public class InitResponse extends BaseResponse {

    /**
     * boolean field to record that new major update for the client is available
     */
    private boolean isMajorUpdate;

    /**
     * boolean field to record that new minor update for the client is available
     */
    private boolean isMinorUpdate;

    /**
     * message for the user
     */
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Both update flags default to false when absent.
     */
    public boolean isMajorUpdate() {
        return isMajorUpdate;
    }

    public boolean isMinorUpdate() {
        return isMinorUpdate;
    }
}
