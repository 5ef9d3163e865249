/*
 * Tile path-finding for roles on a PMap. request runs A* over four-way moves with unit step costs
 * and asks PMap.canPass about each tile. It returns the tiles from the start, exclusive, to the
 * goal, each packed into one int. Each call allocates cost and parent arrays the size of the map.
 */
package framework.entity;

import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;

import java.util.PriorityQueue;

/** Finds paths on a map. */
public class Entity {
    private final PMap map;

    public Entity(PMap map) {
        this.map = map;
    }

    /**
     * An A* path over tiles that PMap.canPass lets the role on, from its tile (in mid-step the
     * tile where the step ends) to the tile of pixel (px, py): the tiles after that one, each
     * x | y << 16. Null when the goal is that tile, blocked or out of reach.
     */
    public int[] request(Role role, int px, int py) {
        // floorDiv sends negative pixels to negative tiles; e.g. a point just left of the map
        // gives tile -1, which canPass then judges.
        int gx = Math.floorDiv(px, PMap.tileWH), gy = Math.floorDiv(py, PMap.tileWH);
        // Adding the move in progress picks the tile the role is heading to; e.g. with tiles W px
        // wide, a role at x 2W with moveX W gets tile 3.
        int sx = (role.x + role.moveX) / PMap.tileWH, sy = (role.y + role.moveY) / PMap.tileWH;
        int w = map.tileXSum, h = map.tileYSum;
        if (!map.canPass(role, gx, gy) || (gx == sx && gy == sy)) {
            return null;
        }
        int start = sy * w + sx, goal = gy * w + gx;
        int[] cost = new int[w * h];
        int[] from = new int[w * h];
        java.util.Arrays.fill(cost, Integer.MAX_VALUE);
        cost[start] = 0;
        // Entries are {estimate, tile}; the estimate is cost so far plus the Manhattan distance.
        PriorityQueue<int[]> open = new PriorityQueue<int[]>((a, b) -> a[0] - b[0]);
        open.add(new int[] {0, start});
        while (!open.isEmpty()) {
            // A tile can sit in the queue several times with older estimates; polling a stale
            // entry only expands the tile again, and since its neighbours can't get cheaper,
            // nothing changes.
            int t = open.poll()[1];
            if (t == goal) {
                int n = 0;
                // Walks the parents back from the goal twice: once to count the steps, then again
                // to fill the array from its end.
                for (int s = goal; s != start; s = from[s]) {
                    n++;
                }
                int[] path = new int[n];
                for (int s = goal; s != start; s = from[s]) {
                    // x goes in the low 16 bits and y above; e.g. tile (5, 2) gives 5 | 2 << 16 =
                    // 131077.
                    path[--n] = (s % w) | (s / w) << 16;
                }
                return path;
            }
            for (int d = 0; d < 4; d++) {
                int nx = t % w + Direction.DX[d], ny = t / w + Direction.DY[d];
                // A neighbour is updated only when this route is strictly cheaper, so each tile's
                // cost only ever falls.
                if (!map.canPass(role, nx, ny) || cost[t] + 1 >= cost[ny * w + nx]) {
                    continue;
                }
                cost[ny * w + nx] = cost[t] + 1;
                from[ny * w + nx] = t;
                open.add(new int[] {cost[t] + 1 + Math.abs(gx - nx) + Math.abs(gy - ny), ny * w + nx});
            }
        }
        // The queue ran out without reaching the goal, so there is no path.
        return null;
    }
}
