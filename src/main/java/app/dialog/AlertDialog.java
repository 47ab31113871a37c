/*
 * Builds a non-cancelable full-screen alert with either a single neutral button or a positive and
 * negative pair. Each constructor stores the title, message, callbacks and button texts in fields
 * and then calls setupViews with 0 or 1. setupViews reads those fields, so they must be assigned
 * before that call. Every button dismisses the dialog and then runs its callback if one was given.
 * The buttons of the shape that was not chosen are hidden, and their callbacks stay null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvenor.heartsonline.util.view.Button;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

public class AlertDialog extends Dialog {

    TextView titleText, messageText;
    Button positiveButton, negativeButton, neutralButton;

    /**
     * Each callback and text is null unless the matching constructor sets it; a null text leaves
     * the layout's default label on that button.
     */
    NeutralCallback neutralCallback;
    String neutralText;

    PositiveCallback positiveCallback;
    String positiveText;

    NegativeCallback negativeCallback;
    String negativeText;

    String title;
    String message;

    Context context;

    /**
     * This single-button form passes type 0, so only the neutral button stays visible.
     */
    public AlertDialog(Context context, String title, String message, NeutralCallback neutralCallback, String neutralText) {
        super(context);
        this.context = context;
        this.neutralCallback = neutralCallback;
        this.title = title;
        this.message = message;
        this.neutralText = neutralText;
        setupViews(0);
    }

    /**
     * This two-button form passes type 1, which hides the neutral button.
     */
    public AlertDialog(Context context, String title, String message, PositiveCallback positiveCallback, String positiveText, NegativeCallback negativeCallback, String negativeText) {
        super(context);
        this.context = context;
        this.negativeCallback = negativeCallback;
        this.positiveCallback = positiveCallback;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        setupViews(1);
    }

    /**
     * Type 1 gives the positive/negative shape; any other value, including 0, gives the neutral
     * one. requestWindowFeature must run before setContentView, because the platform rejects
     * window features once content has been set.
     */
    private void setupViews(int type) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Back presses and outside touches are both ignored, so a button is the only way to close
        // the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        setContentView(R.layout.dg_alert);

        positiveButton = findViewById(R.id.btnPositive);
        negativeButton = findViewById(R.id.btnNegative);
        neutralButton = findViewById(R.id.btnNatural);
        messageText = findViewById(R.id.tvMessage);
        titleText = findViewById(R.id.tvTitle);
        // A null title or message keeps whatever text the layout defines.
        if (title != null)
            titleText.setText(title);

        if (message != null)
            messageText.setText(message);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback runs, so anything the callback opens
                // appears after this dialog has started closing.
                dismiss();
                if (negativeCallback != null)
                    negativeCallback.onClick();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveCallback != null)
                    positiveCallback.onClick();
            }
        });

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (neutralCallback != null)
                    neutralCallback.onClick();
            }
        });

        //dialog with positive and negative option
        if (type == 1) {
            // The positive and negative buttons keep their layout visibility here; only the
            // neutral one is removed.
            neutralButton.setVisibility(View.GONE);
            if (positiveText != null)
                positiveButton.setText(positiveText);
            if (negativeText != null)
                negativeButton.setText(negativeText);
        } else {
            //set neutral
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            if (neutralText != null)
                neutralButton.setText(neutralText);
        }
    }
    public interface NeutralCallback {
        void onClick();
    }

    public interface PositiveCallback {
        void onClick();
    }

    public interface NegativeCallback {
        void onClick();
    }
}
