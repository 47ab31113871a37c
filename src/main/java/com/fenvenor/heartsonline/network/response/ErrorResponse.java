/*
 * Holds a single error text; getMessage returns it unchanged, or null when no message is held.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;

/**
 * error response
 */
public class ErrorResponse extends BaseResponse {

    /**
     * error message
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
