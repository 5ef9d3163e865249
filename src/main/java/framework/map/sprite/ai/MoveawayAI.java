/*
 * Makes a role flee its target. When it has no path, it takes the axis direction pointing from the
 * target to the role and asks the entity for a path to a point two tiles away that way. If that
 * fails, it tries the two sideways directions and finally the opposite one. An existing path is
 * walked one waypoint per call, with facing and animation updated. inEyesight always returns true,
 * so each call either plans or steps.
 */
package framework.map.sprite.ai;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

/**
 * 远离： 进入了视界后 <br>
 * ....向远离目标的方向寻路跑开。 <br>
 * 
 */
public class MoveawayAI implements AI, Direction {
	int x, y;

	int randomProb = 10;
	Role role;
	Role target;
	Entity entity;
	int oneMove;

	// 远离时每次跑开的距离
	int goawayEyeSight ;

	public MoveawayAI(Role role) {
		this.role = role;
		this.target = role.target;
		this.entity = role.entity;
		oneMove = PMap.tileWH;
		// This is the flee distance in pixels; move divides it by tileWH to get an offset of 2
		// tiles.
		goawayEyeSight  = PMap.tileWH*2;
	}

	public boolean move(PMap map) {
		if (!inEyesight()) {
			// 目标太远了? 随机移动

			return moveRandom(map);

		} else if (role.path == null || role.pIndex >= role.path.length) {
			int dir = getDirect(role, target);
			int pMin[] = null;
			for (int i = 0; i < 4; i++) {
				int side = getFleeDirect(dir, i);
				// These are recomputed on every attempt so each side is offset from the role's own
				// tile, not from the previous candidate.
				int baseX = role.x / PMap.tileWH;
				int baseY = role.y / PMap.tileWH;
				switch (side) {
				case DOWN:
					baseY += goawayEyeSight / PMap.tileWH;
					break;
				case UP:
					baseY -= goawayEyeSight / PMap.tileWH;
					break;
				case LEFT:
					baseX -= goawayEyeSight / PMap.tileWH;
					break;
				case RIGHT:
					baseX += goawayEyeSight / PMap.tileWH;
					break;
				}
				// The goal is the top-left pixel of the candidate tile. The first non-null path
				// ends the search, and if all four fail, role.path is set to null.
				pMin = entity.request(role, PMap.tileWH * baseX, PMap.tileWH
						* baseY);
				if (pMin != null) {
					break;
				}
			}

			role.path = pMin;
			role.pIndex = 0;

			// This returns true after planning even though no step is taken; the first waypoint is
			// used on the next call.
			return true;
		}

		return moveByPath(map);
	}

	public boolean inEyesight() {
		return true;
	}

	// 按优先顺序返回第i个尝试逃离的方向
	private int getFleeDirect(int dir, int i) {
		// The fourth choice is always the opposite of dir, e.g. DOWN gives DOWN, RIGHT, LEFT, UP.
		// An unknown dir or i gives -1, and the goal then stays on the role's tile.
		switch (dir) {
		case DOWN:
			switch (i) {
			case 0:
				return DOWN;
			case 1:
				return RIGHT;
			case 2:
				return LEFT;
			case 3:
				return UP;
			}
			break;
		case UP:
			switch (i) {
			case 0:
				return UP;
			case 1:
				return LEFT;
			case 2:
				return RIGHT;
			case 3:
				return DOWN;
			}
			break;
		case LEFT:
			switch (i) {
			case 0:
				return LEFT;
			case 1:
				return UP;
			case 2:
				return DOWN;
			case 3:
				return RIGHT;
			}
			break;
		case RIGHT:
			switch (i) {
			case 0:
				return RIGHT;
			case 1:
				return DOWN;
			case 2:
				return UP;
			case 3:
				return LEFT;
			}
			break;
		}
		return -1;
	}

	/**
	 * The dominant axis decides. A role at (300,100) with a target at (100,150) gives xd 200 and
	 * yd -50, so the result is RIGHT. Equal magnitudes go to the vertical axis, and a zero
	 * difference counts as RIGHT or DOWN.
	 */
	private int getDirect(Role r, Role t) {
		int xd = r.x - t.x;
		int yd = r.y - t.y;
		if (Math.abs(xd) > Math.abs(yd)) {
			return xd >= 0 ? RIGHT : LEFT;
		} else {
			return yd >= 0 ? DOWN : UP;
		}
	}

	public boolean moveByPath(PMap map) {
		if (role.path == null || role.pIndex >= role.path.length) {
			return false;
		}
		int nextx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		int nexty = (role.path[role.pIndex] >>> 16) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		// This is the centre of the role's current tile; the move offset below is measured from
		// it, one tile per axis-aligned step.
		int rx = role.xTile * PMap.tileWH + (PMap.tileWH >> 1);
		int ry = role.yTile * PMap.tileWH + (PMap.tileWH >> 1);

		if (nexty == ry && nextx > rx)
			role.setDirect(RIGHT);
		else if (nexty == ry && nextx < rx)
			role.setDirect(LEFT);
		else if (nextx == rx && nexty > ry)
			role.setDirect(DOWN);
		else if (nextx == rx && nexty < ry)
			role.setDirect(UP);

		if (!map.canPass(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
			role.clearWayPoint();
			return false;
		}

		if (role.getDirect() != -1) {
			role.setDirect(role.getDirect());
			// The action id is the facing plus 4, and setAction runs only when the current action
			// differs.
			if (role.ag.currActionId != role.getDirect() + 4) {
				role.ag.setAction(role.getDirect() + 4);
			}
		}

		role.moveX = nextx - rx;
		role.moveY = nexty - ry;

		role.pIndex++;
		return true;
	}

	private boolean moveRandom(PMap map) {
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

		// Unlike moveByPath, this step is gated by canStep with the chosen direction, which is -1
		// for a diagonal step.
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
}
