/*
 * Four facings whose values also index DX and DY: LEFT gives the step (-1, 0).
 */
package framework.map.sprite;

/** Facing: 0 +y, 1 -y, 2 -x, 3 +x. */
public interface Direction {
    int DOWN = 0;
    int UP = 1;
    int LEFT = 2;
    int RIGHT = 3;
    /** The tile step of each direction. */
    int[] DX = {0, 0, -1, 1}, DY = {1, -1, 0, 0};
}
