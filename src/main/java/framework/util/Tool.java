package framework.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Tool {
    private static final Random random = new Random();
    private static final HashMap<String, Image> images = new HashMap<String, Image>();

    /** "a|b||c" by "|" gives "a", "b", "", "c". */
    public static String[] split(String str, String sep) {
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

    /** An asset image, loaded once; null when it can't be read. */
    public static Image getImage(String path) {
        Image img = images.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
                images.put(path, img);
            } catch (IOException e) {
                CatLog.printError(e);
            }
        }
        return img;
    }

    /** A random int from min up to, not including, max. */
    public static int getRandomIn(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
