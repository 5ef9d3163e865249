/*
 * Shared helpers for asset text, cached images, literal string splitting and random numbers. Read
 * failures are logged through CatLog instead of thrown, so callers get an empty array or null.
 */
package framework.util;

import com.nordanex.ShanZhaiActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Tool {
    private static final Random random = new Random();
    private static final HashMap<String, Image> images = new HashMap<String, Image>();

    /** "a|b||c" by "|" gives "a", "b", "", "c". */
    public static String[] split(String str, String sep) {
        // Splits on the literal text, not a regex as String.split does, and keeps empty parts at
        // the end: "a|" gives "a" and an empty string.
        Vector<String> parts = new Vector<String>();
        int from = 0;
        int at;
        while ((at = str.indexOf(sep, from)) != -1) {
            parts.addElement(str.substring(from, at));
            from = at + sep.length();
        }
        parts.addElement(str.substring(from));
        return parts.toArray(new String[0]);
    }

    /** The lines of a UTF-8 text asset; none when it can't be read. */
    public static String[] readLines(String path) {
        Vector<String> lines = new Vector<String>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    ShanZhaiActivity.getInstance().getInputStream(path), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.addElement(line);
            }
            in.close();
        } catch (IOException e) {
            // Whatever was read before the failure is still returned.
            CatLog.printError(e);
        }
        return lines.toArray(new String[0]);
    }

    /** An asset image, loaded once; null when it can't be read. */
    public static Image getImage(String path) {
        Image img = images.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
                // Only successful loads are cached, so a failed path is tried again on the next
                // call.
                images.put(path, img);
            } catch (IOException e) {
                CatLog.printError(e);
            }
        }
        return img;
    }

    /** A random int from min up to, not including, max. */
    public static int getRandomIn(int min, int max) {
        // max must exceed min or nextInt throws; getRandomIn(3, 7) gives 3 to 6.
        return min + random.nextInt(max - min);
    }
}
