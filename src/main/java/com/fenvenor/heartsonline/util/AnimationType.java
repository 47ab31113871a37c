package com.fenvenor.heartsonline.util;

/**
 * How a fragment shown through a FragmentTransition enters: sliding in or fading in.
 */
public enum AnimationType {
    ENTER_FROM_RIGHT, ENTER_WITH_ALPHA
}
