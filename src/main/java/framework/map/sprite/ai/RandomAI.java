package framework.map.sprite.ai;

import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

/**
 * 随机：一直随机移动
 * 
 * 
 */
public class RandomAI implements AI, Direction {
	int x, y;

	int randomProb = 10;
	Role role;
	int oneMove;

	public RandomAI(Role role) {
		this.role = role;
		this.oneMove = role.getSpeed();
	}

	/**
	 * With no path left, walkTo is aimed at a random tile's top-left pixel and this tick returns
	 * false; later ticks step one waypoint each.
	 */
	public boolean move(PMap map) {
		if (role.path == null || role.pIndex >= role.path.length) {
			x = Tool.getRandomIn(0, map.tileXSum) * PMap.tileWH;
			y = Tool.getRandomIn(0, map.tileYSum) * PMap.tileWH;
			role.walkTo(x, y);
			return false;
		}

		int nextx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		int nexty = (role.path[role.pIndex] >>> 16) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		int rx = role.xTile * PMap.tileWH + (PMap.tileWH >> 1);
		int ry = role.yTile * PMap.tileWH + (PMap.tileWH >> 1);
		int direct = -1;

		if (nexty == ry && nextx > rx)
			direct = RIGHT;
		else if (nexty == ry && nextx < rx)
			direct = LEFT;
		else if (nextx == rx && nexty > ry)
			direct = DOWN;
		else if (nextx == rx && nexty < ry)
			direct = UP;

		// direct is -1 for diagonal steps and is passed to canStep unchanged.
		if (!map.canStep(role, role.x / PMap.tileWH, role.y / PMap.tileWH,
				direct)) {
			role.clearWayPoint();
			return false;
		}

		if (direct != -1) {
			role.setDirect(direct);
		}

		role.moveX = nextx - rx;
		role.moveY = nexty - ry;

		role.pIndex++;
		return true;

	}

	public boolean moveByPath(PMap map) {
		return this.move(map);
	}
}
