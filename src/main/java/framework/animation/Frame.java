/*
 * One frame of an action: an optional image, the offset it is drawn at, and its boxes, all filled
 * by Playerr.load.
 */
package framework.animation;

import javax.microedition.lcdui.Image;

public class Frame {
    /** Null for a frame that only holds areas. */
    Image image;
    int dx, dy;
    CollisionArea[] areas = new CollisionArea[0];

    public CollisionArea[] getCollisionAreas() {
        return areas;
    }
}
