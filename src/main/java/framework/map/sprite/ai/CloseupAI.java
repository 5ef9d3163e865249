/*
 * Makes a role close in on its target. When the target is inside a 200-pixel box and touchable, it
 * plans a path to the tile beside the target on the side the role approaches from, then walks that
 * path one waypoint per call. It replans whenever the target reports a tile change or the path is
 * used up, and a replanning call takes no step and returns false. A target that is out of sight,
 * untouchable or unreachable leads to setMoveStyle(0), and the role stays in place.
 */
package framework.map.sprite.ai;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

/**
 * 靠近： 进入了视界后 <br>
 * ....表现为，目标移动，我也跟着移动。如果目标不动，我也不动。 <br>
 * ....即使我被迫离开目标一段距离，也会尝试重新接近目标。直到我接近了目标。
 * 
 */
public class CloseupAI implements AI, Direction {
	public static boolean isMove = false;
	int x, y;

	int moveArea = 1 << 5;
	Role role;
	Role target;
	Entity entity;

	int oneMove;

	protected int baseX, baseY;

	/**
	 * target and entity are read once here, so a later reassignment of role.target or role.entity
	 * is not seen by this instance.
	 */
	public CloseupAI(Role role) {
		this.role = role;
		this.target = role.target;
		this.entity = role.entity;
		oneMove = PMap.tileWH;
		baseX = role.x;
		baseY = role.y;
	}

	public boolean move(PMap map) {
		if (!inEyesight()) {
			// 目标太远了，原地等待
			role.setMoveStyle(0);
			return true;
		}

		int[] paths = null;

		boolean ht = target.touchable(role, map);
		if (!ht) {
			// 目标无法接触，原地等待
			role.setMoveStyle(0);
			return true;
		}

		if (target.notifyChangedTile || role.path == null
				|| role.pIndex >= role.path.length) {
			// These locals shadow the baseX/baseY fields and hold the target's tile.
			int baseX = target.x / PMap.tileWH;
			int baseY = target.y / PMap.tileWH;
			int dist_x = Math.abs(target.x - role.x);
			int dist_y = Math.abs(target.y - role.y);
			// The larger gap picks the approach side. A role at (100,300) with a target at
			// (200,100) gives dist_x 100 < dist_y 200, and since role.y > target.y the goal is the
			// tile below the target. Ties go to the horizontal branch.
			if (dist_x < dist_y) {
				if (role.y < target.y) {
					if (map.canPassFree(role, baseX, baseY - 1)) {
						paths = entity.request(role, target.x, target.y
								- PMap.tileWH);
					}
				} else {
					if (map.canPassFree(role, baseX, baseY + 1)) {
						paths = entity.request(role, target.x, target.y
								+ PMap.tileWH);

					}
				}
			} else if (role.x < target.x) {
				if (map.canPassFree(role, baseX - 1, baseY)) {
					paths = entity.request(role, target.x - PMap.tileWH, target.y);
				}
			} else {
				if (map.canPassFree(role, baseX + 1, baseY)) {
					paths = entity.request(role, target.x + PMap.tileWH, target.y);
				}
			}
			
			// A null path is still stored, so the next call finds no path and plans again.
			if (paths == null) {
				// 目标太难接近, 放弃
				role.setMoveStyle(0);
			}
			role.path = paths;
			role.pIndex = 0;
			return false;
		}

		return moveByPath(map);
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

		if (!map.canStep(role, role.x / PMap.tileWH, role.y / PMap.tileWH,
				direct)) {
			role.clearWayPoint();
			return false;
		}

		if (direct != -1) {
			role.setDirect(direct);
			if (role.ag.currActionId != direct + 4) {
				role.ag.setAction(direct + 4);
			}
		}

		role.moveX = nextx - rx;
		role.moveY = nexty - ry;

		role.pIndex++;
		return true;

	}

	public boolean moveByPath(PMap map) {
		if (role.path == null || role.pIndex >= role.path.length) {
			return false;
		}

		int nextx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		int nexty = (role.path[role.pIndex] >>> 16) * PMap.tileWH
				+ (PMap.tileWH >> 1);
		// rx/ry are the centre of the role's current tile, so moveX/moveY come out as whole-tile
		// steps. For example, one tile right gives moveX = tileWH and moveY = 0.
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

		if (!map.canPassFree(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
			role.clearWayPoint();
			return false;
		}

		if (role.getDirect() != -1) {
			role.setDirect(role.getDirect());
			// The animation action id is the facing value plus 4, and setAction is called only
			// when that differs from the current action.
			if (role.ag.currActionId != role.getDirect() + 4) {
				role.ag.setAction(role.getDirect() + 4);
			}
		}

		role.moveX = nextx - rx;
		role.moveY = nexty - ry;
		role.pIndex++;
		return true;
	}

	public boolean inEyesight() {
		int closeupEyeSight = 200;
		// The comparison is strict: a gap of 199 pixels on both axes is in sight, and 200 on
		// either axis is not.
		return Math.abs(role.x - target.x) < closeupEyeSight
				&& Math.abs(role.y - target.y) < closeupEyeSight;
	}
}
