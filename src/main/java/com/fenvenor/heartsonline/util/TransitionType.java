/*
 * Declares four transition constants: ADD, REPLACE, SHOW and HIDE.
 */
package com.fenvenor.heartsonline.util;

public enum TransitionType {
    ADD, REPLACE, SHOW, HIDE
}
