/**
 * Axis-aligned box: a model part, moved to world space by the caller.
 */
public class Hitbox {

	public int x;
	public int y;
	public int width;
	public int height;
	public int partType;
	public int type;

	/** Returns n boxes, reusing the given array when it is large enough. */
	public static Hitbox[] loadHitboxes(Hitbox[] reuse, int n) {
		// A reused array keeps its old boxes and may be longer than n.
		if (reuse != null && reuse.length >= n) {
			return reuse;
		}
		Hitbox[] boxes = new Hitbox[n];
		for (int i = 0; i < n; ++i) {
			boxes[i] = new Hitbox();
		}
		return boxes;
	}

	public boolean intersects(Hitbox o) {
		// Strict comparisons: boxes that only touch, or have zero size, never intersect.
		return this.x < o.x + o.width && o.x < this.x + this.width && this.y < o.y + o.height && o.y < this.y + this.height;
	}
}
