/*
 * Builds the dialog without showing it, with one image per received card sized from the game's
 * width, so the caller decides when to show and may dismiss it on its own timer. Only the OK
 * button calls the listener, so dismissing the dialog from outside does not report onDone.
 */
package app.ui.balloon;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.ui.game.ACGame;
import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fuzzymobilegames.heartsonline.R;

import java.util.ArrayList;

/**
 * Shows the cards the local player received in the pass; its button, or the caller's timer, closes
 * it and the listener hears onDone.
 */
public class HandDialog {

    public static Dialog create(ACGame game, ArrayList<IskambilModel> cards, final HandDialogListener listener) {
        final Dialog dialog = new Dialog(game);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // The transparent window background lets only the layout's own drawing show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dg_hand);
        LinearLayout cardsLL = dialog.findViewById(R.id.llHandCards);
        // Seven card widths fill three quarters of the game's width; with a game width of 1400
        // each card is 150 pixels wide and 225 tall, with 15-pixel margins on each side.
        int width = (int) (game.getGameWidth() * 0.75f / 7);
        // A null list leaves the row of cards empty.
        for (int i = 0; cards != null && i < cards.size(); i++) {
            IskambilModel card = cards.get(i);
            ImageView image = new ImageView(game);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image table holds four entries per number starting at the two, with type as the
            // offset; a three of type 1 gives (3-2)*4+1 = 5.
            image.setImageResource(BaseGameView.cardImageIds[(card.number - 2) * 4 + card.type]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width * 1.5f));
            params.leftMargin = width / 10;
            params.rightMargin = width / 10;
            cardsLL.addView(image, params);
        }
        dialog.findViewById(R.id.btnHandOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
        return dialog;
    }

    public interface HandDialogListener {
        void onDone();
    }
}
