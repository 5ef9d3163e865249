/*
 * One sprite action as an array of frames; getFrame throws for an index outside that array.
 */
package framework.animation;

public class Action {
    public Frame[] frames = new Frame[0];

    public Frame getFrame(int i) {
        return frames[i];
    }
}
