/*
 * Role.update calls move only when the role's step is used up.
 */
package framework.map.sprite.ai;

import framework.map.perspective.PMap;

/** Gives a role its next step (moveX / moveY) when it has none. */
public interface AI {
    boolean move(PMap map);

    boolean moveByPath(PMap map);
}
