package helper;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing until overridden; used for the end of an
 * animation.
 */
public abstract class AnimatorEndAdapter extends AnimatorListenerAdapter {
}
