/*
 * Wraps an Android Bitmap as a MIDP image, either a new white mutable one or one decoded from the
 * activity's assets. Each image lazily gets one Graphics over a Canvas on its own bitmap, so
 * drawing through it changes the pixels that Graphics.drawImage later draws.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordanex.ShanZhaiActivity;

import java.io.IOException;
import java.io.InputStream;

/** A MIDP image over an Android Bitmap. */
public class Image {
    private final Bitmap bitmap;
    private Graphics graphics;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A mutable image, white as MIDP makes them. */
    public static Image createImage(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFFFFFF);
        return new Image(b);
    }

    /** An image from an asset path such as "/rpg/sprite/hero.png". */
    public static Image createImage(String path) throws IOException {
        // The stream is closed before the result is checked, so a file that won't decode still
        // releases it and then fails with an IOException naming the path.
        InputStream in = ShanZhaiActivity.getInstance().getInputStream(path);
        Bitmap b = BitmapFactory.decodeStream(in);
        in.close();
        if (b == null) {
            throw new IOException("can't load image " + path);
        }
        return new Image(b);
    }

    public Graphics getGraphics() {
        // Created on first use and then kept, so every caller draws with the same Paint state.
        if (graphics == null) {
            graphics = new Graphics(new android.graphics.Canvas(bitmap));
        }
        return graphics;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
