/*
 * Binds the notification dialog's views at construction by looking up the no-notification text,
 * the list and the close image by id in the source view and assigning them to the target's fields.
 * Its unbind only drops this binding's reference to the target and leaves the target's fields as
 * they are.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fuzzymobilegames.heartsonline.R;

public class FRNotification_ViewBinding implements Unbinder {
    private FRNotification target;

    @UiThread
    public FRNotification_ViewBinding(FRNotification target, View source) {
        this.target = target;

        target.tvNoNotification = ViewFinder.findRequiredViewAsType(source, R.id.tvNoNotification, "field 'tvNoNotification'", TextView.class);
        target.lvNotification = ViewFinder.findRequiredViewAsType(source, R.id.lvNotification, "field 'lvNotification'", ListView.class);
        target.imClose = ViewFinder.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
