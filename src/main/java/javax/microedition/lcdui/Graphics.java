/*
 * Maps MIDP drawing calls onto one Android Canvas through one Paint that every call reuses, so
 * colour carries over between calls until changed. Each shape call sets fill or stroke style
 * first. Text and images turn the MIDP anchor into the baseline or top-left point Android draws
 * from, and both share the horizontal rule in anchorX.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

/** MIDP drawing on an Android Canvas. */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    private final Canvas canvas;
    private final Paint paint = new Paint();

    Graphics(Canvas canvas) {
        this.canvas = canvas;
        reset();
    }

    /** Back to black and the default text size. */
    public void reset() {
        paint.reset();
        paint.setColor(0xFF000000);
        paint.setTextSize(16);
    }

    public void setColor(int rgb) {
        // MIDP colours carry no alpha, so the top byte is forced opaque: 0x00FF00 becomes
        // 0xFF00FF00.
        paint.setColor(0xFF000000 | rgb);
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawString(String s, int x, int y, int anchor) {
        paint.setStyle(Paint.Style.FILL);
        int w = (int) paint.measureText(s);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        x = anchorX(x, w, anchor);
        // Android draws text from its baseline and ascent is negative, so TOP (used when no
        // vertical flag is set) moves y down by -ascent, BOTTOM moves it up by descent, and
        // VCENTER centres ascent-to-descent on y: with ascent -15 and descent 4, y grows by 5.
        if ((anchor & BOTTOM) != 0) {
            y -= fm.descent;
        } else if ((anchor & VCENTER) != 0) {
            y += (-fm.ascent - fm.descent) / 2;
        } else if ((anchor & BASELINE) == 0) {
            y -= fm.ascent;
        }
        canvas.drawText(s, x, y, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        x = anchorX(x, img.getWidth(), anchor);
        if ((anchor & BOTTOM) != 0) {
            y -= img.getHeight();
        } else if ((anchor & VCENTER) != 0) {
            y -= img.getHeight() / 2;
        }
        canvas.drawBitmap(img.getBitmap(), x, y, null);
    }

    /**
     * RIGHT wins over HCENTER, and with neither x is the left edge; width 30 at x 100 gives 70 for
     * RIGHT and 85 for HCENTER.
     */
    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & RIGHT) != 0) {
            return x - w;
        }
        return (anchor & HCENTER) != 0 ? x - w / 2 : x;
    }
}
