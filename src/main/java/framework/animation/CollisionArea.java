/*
 * Plain data for one box of a frame, filled by Playerr.load from an area line.
 */
package framework.animation;

/** A box of a frame, relative to where the sprite is drawn; type tells what it marks. */
public class CollisionArea {
    public int type, x, y, width, height;
}
