/*
 * Steps a role one waypoint per call along the packed tile path already stored in role.path,
 * aiming each step at the centre of the next waypoint tile. move turns the role for axis-aligned
 * steps, and it clears the path and stops when the role's current tile fails canPassFree.
 * moveByPath just delegates to move.
 */
package framework.map.sprite.ai;

import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;

/**
 * 利用Astar算法进行寻路行走
 * 
 */
public class AstarAI implements AI, Direction {
	public Role role;
	public int oneMove;

	public AstarAI(Role role) {
		this.role = role;
		this.oneMove = role.getSpeed();
	}

	public boolean move(PMap map) {
		if (role.path == null || role.pIndex >= role.path.length) {
			return false;
		}

		// 路径点低16位为x格，高16位为y格，取格子中心
		int nextx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		// With tileWH 16, a waypoint value of 3 | (5 << 16) gives nextx 56 and nexty 88.
		int nexty = (role.path[role.pIndex] >>> 16) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		int rx = role.xTile * PMap.tileWH + (PMap.tileWH >> 1);
		int ry = role.yTile * PMap.tileWH + (PMap.tileWH >> 1);
		int direct = -1;

		// A diagonal or same-tile step leaves direct at -1 and the facing unchanged.
		if (nexty == ry && nextx > rx)
			direct = RIGHT;
		else if (nexty == ry && nextx < rx)
			direct = LEFT;
		else if (nextx == rx && nexty > ry)
			direct = DOWN;
		else if (nextx == rx && nexty < ry)
			direct = UP;

		if (!map.canPassFree(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
			role.clearWayPoint();
			return false;
		}

		if (direct != -1) {
			role.setDirect(direct);
		}

		// The offset is measured from the role's pixel position, not its tile centre, so a role
		// already at the waypoint centre gets 0, 0.
		role.moveX = nextx - role.x;
		role.moveY = nexty - role.y;

		role.pIndex++;
		return true;
	}

	public boolean moveByPath(PMap map) {
		return move(map);
	}
}
