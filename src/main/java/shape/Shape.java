package shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * The outline a spotlight cuts out of the tutorial overlay around its target.
 */
public interface Shape {

    /**
     * Draws the shape centred on the point, grown to the given fraction (0 to 1) of its full size.
     */
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
