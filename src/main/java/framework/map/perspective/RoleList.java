/*
 * Holds every role on one map and finds one by uniID with a linear scan; with duplicate ids the
 * first one added wins.
 */
package framework.map.perspective;

import framework.map.sprite.Role;

import java.util.Vector;

/** The roles on a map, the hero among them. */
public class RoleList {
    public final Vector<Role> roles = new Vector<Role>();

    /** The role with this uniID, null if none. */
    public Role getRole(int uniID) {
        for (Role r : roles) {
            if (r.uniID == uniID) {
                return r;
            }
        }
        return null;
    }
}
