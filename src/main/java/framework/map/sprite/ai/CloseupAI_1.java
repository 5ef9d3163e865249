/*
 * Keeps a role moving toward its target. It plans paths to four candidate tiles two tiles from the
 * target and follows the shortest, one waypoint per call. It replans whenever the target reports a
 * tile change or the path runs out, and a replanning call takes no step and returns false. When
 * the target is not touchable, the role wanders instead through moveRandom, which asks walkTo for
 * a random tile whenever no path is left.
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
public class CloseupAI_1 implements AI, Direction {
	int x, y;

	int moveArea = 1 << 5;
	Role role;
	Role target;
	Entity entity;

	int oneMove;

	protected int baseX, baseY;

	/**
	 * target and entity are captured once, so reassigning role.target later does not affect this
	 * instance.
	 */
	public CloseupAI_1(Role role) {
		this.role = role;
		this.target = role.target;
		this.entity = role.entity;
		oneMove = PMap.tileWH;
		baseX = role.x;
		baseY = role.y;
	}

	public boolean move(PMap map) {
		// inEyesight always returns true here, so only touchable decides whether the role wanders.
		if (!inEyesight() || !target.touchable(role, map)) {
			// 目标太远了? 或 被阻挡
			return moveRandom(map);
		}

		if (!target.notifyChangedTile && role.path != null
				&& role.pIndex < role.path.length) {
			return moveByPath(map);
		}

		int baseX = target.x / PMap.tileWH;
		int baseY = target.y / PMap.tileWH;

		// 在目标四周各取一个点寻路，选最短的路径
		int[][] paths = new int[4][];
		int index = 0;

		// Candidate goals are 2 tiles left of, above, right of and below the target, each tried
		// only if that tile passes.
		if (map.canPass(role, baseX - 2, baseY)) {
			int[] tempPath = entity.request(role, target.x - PMap.tileWH * 2,
					target.y);
			if (tempPath != null) {
				paths[index++] = tempPath;
			}
		}

		if (map.canPass(role, baseX, baseY - 2)) {
			int[] tempPath = entity.request(role, target.x, target.y
					- PMap.tileWH * 2);
			if (tempPath != null) {
				paths[index++] = tempPath;
			}
		}

		if (map.canPass(role, baseX + 2, baseY)) {
			int[] tempPath = entity.request(role, target.x + PMap.tileWH * 2,
					target.y);
			if (tempPath != null) {
				paths[index++] = tempPath;
			}
		}
		if (map.canPass(role, baseX, baseY + 2)) {
			int[] tempPath = entity.request(role, target.x, target.y
					+ PMap.tileWH * 2);
			if (tempPath != null) {
				paths[index++] = tempPath;
			}
		}

		// The shortest path length wins, and ties keep the earlier candidate in left, up, right,
		// down order. With lengths 7, 5, 5 the up path is kept. If no candidate was found,
		// paths[0] is null, role.path becomes null, and the next call replans.
		int[] pMin = paths[0];
		for (int i = 1; i < index; i++) {
			if (paths[i].length < pMin.length) {
				pMin = paths[i];
			}
		}

		role.path = pMin;
		role.pIndex = 0;
		return false;
	}

	private boolean moveRandom(PMap map) {
		// With no path, walkTo is sent to a random tile and this tick returns false without
		// moving.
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

		// direct is -1 for a diagonal or same-tile step and is passed to canStep as is.
		if (!map.canStep(role, role.x / PMap.tileWH, role.y / PMap.tileWH,
				direct)) {
			role.clearWayPoint();
			return false;
		}

		if (direct != -1) {
			role.setDirect(direct);
		}

		// This is the offset from the role's tile centre to the next waypoint centre, one tile per
		// step for axis-aligned moves.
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

		// The pass check uses canPass on the role's current tile. A failure clears the waypoints
		// and ends the walk for this call.
		if (!map.canPass(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
			role.clearWayPoint();
			return false;
		}

		role.moveX = nextx - rx;
		// This uses the same tile-centre offset as moveRandom: for a step up, moveX is 0 and moveY
		// is -tileWH.
		role.moveY = nexty - ry;
		role.pIndex++;
		return true;
	}

	public boolean inEyesight() {
		return true;
	}

}
