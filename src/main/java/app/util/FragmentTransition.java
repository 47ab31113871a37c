/*
 * Describes one fragment or dialog navigation step as an immutable value built through the nested
 * Builder. A builder made from a Fragment starts with defaults that its setters can change before
 * build(). A builder made from a DialogFragment carries only the dialog. isDialog tells the two
 * kinds apart, and the getters expose the settings to whatever code performs the transaction.
 */
package app.util;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvenor.heartsonline.util.AnimationType;
import com.fenvenor.heartsonline.util.TransitionType;

public class FragmentTransition {
    private boolean addToBackStack;
    private AnimationType animationType;
    private DialogFragment dialogFragment;
    private Fragment fragment;
    private FragmentManager fragmentManager;
    private String tag;
    private TransitionType transitionType;
    private int containerId;
    private View view;
    private Listener listener;
    private boolean allowStateLoss;

    /**
     * Declares no methods; an instance is only carried from the builder to the transition.
     */
    public interface Listener {
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public AnimationType getAnimationType() {
        return this.animationType;
    }

    public DialogFragment getDialogFragment() {
        return this.dialogFragment;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    public String getTag() {
        return this.tag;
    }

    public TransitionType getTransitionType() {
        return this.transitionType;
    }

    public View getView() {
        return this.view;
    }

    public int getContainerId() {
        return this.containerId;
    }

    public boolean isAllowStateLoss() {
        return allowStateLoss;
    }

    /**
     * True exactly when the builder was made from a DialogFragment. In that case the fragment-side
     * getters return null, false or 0.
     */
    public boolean isDialog() {
        return this.dialogFragment != null;
    }

    /**
     * For a dialog the constructor returns after storing the dialog, so every other value a dialog
     * builder holds is dropped, including values set through its setters.
     */
    private FragmentTransition(Builder builder) {
        if (builder.dialogFragment != null) {
            this.dialogFragment = builder.dialogFragment;
            return;
        }
        this.fragment = builder.fragment;
        this.animationType = builder.animationType;
        this.tag = builder.tag;
        this.containerId = builder.containerId;
        this.view = builder.view;
        this.addToBackStack = builder.addToBackStack;
        this.transitionType = builder.transitionType;
        this.allowStateLoss = builder.allowStateLoss;
        this.fragmentManager = builder.fragmentManager;
        this.listener = builder.listener;
    }

    public static class Builder {
        private boolean addToBackStack;
        private AnimationType animationType;
        private DialogFragment dialogFragment;
        private Fragment fragment;
        private FragmentManager fragmentManager;
        private String tag;
        private TransitionType transitionType;
        private int containerId;
        private View view;
        private Listener listener;
        private boolean allowStateLoss;

        /**
         * Defaults are: enter from the right, replace the current fragment, add to the back stack,
         * and use the class simple name as the tag. The container id is 0 until setContainerId is
         * called. A null fragment throws when its class is read.
         */
        public Builder(Fragment fragment) {
            this.fragment = fragment;
            this.animationType = AnimationType.ENTER_FROM_RIGHT;
            // For example, a fragment of class SettingsFragment is tagged "SettingsFragment", so
            // two fragments of the same class share a tag unless setTag overrides it.
            this.tag = fragment.getClass().getSimpleName();
            this.addToBackStack = true;
            this.transitionType = TransitionType.REPLACE;

        }

        public Builder setAddToBackStack(boolean addToBackStack) {
            this.addToBackStack = addToBackStack;
            return this;
        }

        public FragmentTransition build() {
            return new FragmentTransition(this);
        }

        public Builder setAnimationType(AnimationType animationType) {
            // Rejecting null keeps the non-null default in place, so getAnimationType never
            // returns null for a fragment transition.
            if (animationType == null) {
                throw new NullPointerException("AnimationType can't be null");
            }
            this.animationType = animationType;
            return this;
        }

        public Builder setTag(String tag) {
            // An empty string is rejected as well as null, and both throw NullPointerException.
            if (TextUtils.isEmpty(tag)) {
                throw new NullPointerException("Tag can't be null");
            }
            this.tag = tag;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        /**
         * Sets no defaults, so every field other than the dialog stays null, false or 0.
         */
        public Builder(DialogFragment dialogFragment) {
            this.dialogFragment = dialogFragment;
        }
    }

}
