/*
 * Card image view that sizes itself from the game view's dimensions and the screen class, and
 * shows either a card face or the card back. A constructor works out width, height and halfWidth.
 * init then sets drawing options, picks the image and calls shrink, which each subclass uses to
 * place itself. Because the constructor does not call init, a subclass has to call it once its own
 * fields are ready.
 */
package app.ui.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ScreenSize;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.IskambilModel;
import com.fenvenor.heartsonline.ui.game.BaseGameView;
import com.fuzzymobilegames.heartsonline.R;

/**
 * Base class for card view
 */
public abstract class CardView extends AppCompatImageView {

    protected IskambilModel model;
    protected FrameLayout.LayoutParams cardLayoutParams;
    protected int seat;
    public int xOffset;
    public int yOffset;

    protected int offset = 0;
    protected int cardType = 0;

    protected BaseGameView gameScreen;

    public int width, height;

    protected int index;
    protected boolean faceUp;

    protected int gameWidth, gameHeight;
    protected int halfWidth;


    private Context context;

    /**
     * Pixel spacings worked out from density-independent units when the class loads, so
     * App.displayMetrics must already be set by the time any card class is first used.
     */
    protected static final int spacingTiny = (int)(3 * App.displayMetrics.density);
    protected static final int spacingSmall = (int)(5 * App.displayMetrics.density);
    protected static final int spacingMedium = (int)(6 * App.displayMetrics.density);

    public CardView(Context context, BaseGameView gameScreen, IskambilModel m, int index, int pos, boolean faceUp) {
        super(context);
        this.context = context;
        this.gameScreen = gameScreen;
        this.seat = pos;
        model = m;
        this.index = index;
        this.faceUp = faceUp;

        gameWidth = gameScreen.getGameWidth();
        gameHeight = gameScreen.getGameHeight();

        // Normal and extra-large screens always use 0.75. On other screens, a game area more than
        // 1.8 times as wide as it is tall also uses 0.75, and a narrower one uses 0.8 on tablet
        // layouts and 0.87 otherwise.
        float scale = 0.75f;

        if (ScreenSize.isNormalScreen(context) || ScreenSize.isXLargeScreen(context)) {
            scale = 0.75f;
        } else {
            if (App.tabletLayout) {
                if (gameWidth > gameHeight * 1.8f) {
                    scale = 0.75f;
                } else {
                    scale = 0.8f;
                }
            } else {
                if (gameWidth > gameHeight * 1.8f) {
                    scale = 0.75f;
                } else {
                    scale = 0.87f;
                }
            }
        }

        // Seven cards at this scale span the scaled game width; for example, a width of 1400 with
        // scale 0.75 gives a width of 150, a height of 225 and a halfWidth of 75.
        width = (int)(gameWidth * scale / 7);
        height = (int)(width * 1.5f);



        halfWidth = width / 2;
    }

    public void resetFilter() {
        this.clearColorFilter();
    }

    public void init(Context context) {

        // Drawing in a software layer before the image is set means the draw filter from onDraw
        // applies when the bitmap is scaled.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setScaleType(ScaleType.FIT_XY);

        updateImage();

        shrink();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter clears no flags and sets FILTER_BITMAP_FLAG, so the stretched FIT_XY bitmap
        // is drawn with filtering; a new filter object is built on every draw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        super.onDraw(canvas);
    }

    public void updateImage() {
        // Only card type 3 shows the back. Every other type shows the face at index (number - 2) *
        // 4 + type, so each number has four consecutive slots; for example, number 10 with type 1
        // gives 33.
        if (cardType == 3) {
            this.setImageResource(R.drawable.reverse_card_bg);
        } else {
            this.setImageResource(BaseGameView.cardImageIds[(model.number - 2) * 4 + model.type]);
        }
    }

    public void setDimmed() {
        // Multiplying by a light grey darkens every pixel of the card; resetFilter removes the
        // effect.
        this .setColorFilter(Color.parseColor("#FFBBBBBB"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Called at the end of init, after the image is set; it may change width and height and must
     * set the layout.
     */
    abstract public void shrink();


    public int getCardType() {
        return cardType;
    }

    public IskambilModel getIskambilModel() {
        return model;
    }

    /**
     * The image is not refreshed here; call updateImage afterwards to switch between face and
     * back.
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
