/*
 * Holds a sprite's actions, indexed by action id, as Playerr.load builds them.
 */
package framework.animation;

/** A sprite's loaded data: its actions by id. */
public class Animation {
    public Action[] actions;
}
