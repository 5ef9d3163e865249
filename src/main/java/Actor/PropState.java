/*
 * Keeps the hero's prop counts and what each equipment slot holds as static arrays, which the info
 * screen and the equipment code read and write directly.
 */
package Actor;

/** The hero's props: counts by prop id and what each equipment slot holds. */
public class PropState {
    /** Prop ids 14 and up are equipment (equip state index = id - 14), 36 and up accessories. */
    public static final int PROP_COUNT = 48;

    /** The prop id in each slot (0 = weapon or accessory), -1 = none. */
    public static int[] EmployProp = {-1, -1, -1, -1};
    /**
     * Indexed by prop id, so its length must cover every id below PROP_COUNT.
     */
    public static int[] propnum = new int[PROP_COUNT];
}
