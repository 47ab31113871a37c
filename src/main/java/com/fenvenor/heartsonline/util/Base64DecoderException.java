package com.fenvenor.heartsonline.util;

/**
 * Thrown when text given to Base64Codec.decode is not Base64.
 */
public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
