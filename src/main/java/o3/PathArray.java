/*
 * Polyline built point by point in the parallel xa/ya vectors, with n as their shared length, plus
 * a colour and a fill flag. mkPath turns it into one GeneralPath, while mkLinePath and mkLinePA
 * split it into one piece per segment.
 */
package o3;

import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.Vector;

public class PathArray implements Serializable {
	private static final long serialVersionUID = 1847337521324116157L;

	Vector<Float> xa = new Vector<Float>();
	Vector<Float> ya = new Vector<Float>();
	int n = 0;
	OxColor c = new OxColor("黒");
	boolean fillp = false;
	double direction;

	public void add(float x, float y) {
		xa.add(x);
		ya.add(y);
		n++;
	}

	/**
	 * The copy gets its own point vectors but refers to the same OxColor object as this one.
	 */
	public PathArray copy() {
		PathArray np = new PathArray();
		np.xa.addAll(xa);
		np.ya.addAll(ya);
		np.n = n;
		np.c = this.c;
		np.fillp = this.fillp;

		return np;
	}

	/**
	 * Resets the points, colour and fill flag; direction keeps its value.
	 */
	public void clear() {
		xa.clear();
		ya.clear();
		n = 0;
		c = new OxColor("黒");
		fillp = false;
	}

	/**
	 * Appends the first point again so the path ends where it began. Each call adds one more
	 * point, and an empty path is left alone.
	 */
	public void close() {
		if (n > 0) {
			xa.add(xa.elementAt(0));
			ya.add(ya.elementAt(0));
			n++;
		}
	}

	public float getX(int i) {
		return xa.elementAt(i);
	}

	public float getY(int i) {
		return ya.elementAt(i);
	}

	public GeneralPath mkPath() {
		GeneralPath p = new GeneralPath();
		for (int i = 0; i < n; i++) {
			if (i == 0)
				p.moveTo(xa.elementAt(i), ya.elementAt(i));
			else
				p.lineTo(xa.elementAt(i), ya.elementAt(i));
		}
		return p;
	}

	// one two-point path per segment
	public Vector<GeneralPath> mkLinePath() {
		Vector<GeneralPath> ret = new Vector<GeneralPath>();
		// Three points give two segments; fewer than two points give an empty vector.
		for (int i = 0; i < n - 1; i++) {
			GeneralPath p = new GeneralPath();
			p.moveTo(xa.elementAt(i), ya.elementAt(i));
			p.lineTo(xa.elementAt(i + 1), ya.elementAt(i + 1));
			ret.add(p);
		}
		return ret;
	}

	// one two-point PathArray per segment
	public Vector<PathArray> mkLinePA() {
		Vector<PathArray> ret = new Vector<PathArray>();
		for (int i = 0; i < n - 1; i++) {
			PathArray pa = new PathArray();
			pa.add(xa.elementAt(i), ya.elementAt(i));
			pa.add(xa.elementAt(i + 1), ya.elementAt(i + 1));
			ret.add(pa);
		}
		return ret;
	}

}
