/*
 * Counted loop object: exec runs a script block once for each value from init toward limit, adding
 * step each time, and returns the block's last result.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

public class OxUpto extends OxObject {
	private static final long serialVersionUID = -4112175588980869132L;

	double init;
	double limit;
	double step;

	public OxUpto(double i, double l, double s) {
		cname = "OxUpto";
		setSelfProp();

		parent = OxRoot.getRoot();
		init = i;
		limit = l;
		step = s;
	}

	@Override
	public String getTypeName() {
		return "Upto";
	}

	@Override
	public String getValueStr() {
		return "";
	}

	@Override
	public String toString() {
		return "[upto]";
	}

	public OxObject exec(OxObject ctx, OxObject args[]) {
		OxObject ret = OxUndef.getUndef();
		if (args.length < 1 || !(args[0] instanceof OxBlock))
			return OxUndef.getUndef();

		// The limit is exclusive: init 1, limit 4, step 1 runs the block with 1, 2, 3, and init 3,
		// limit 0, step -1 runs it with 3, 2, 1. A zero step runs nothing and leaves ret
		// undefined.
		double i = init;
		if (step > 0)
			for (; i < limit; i += step)
				ret = ((OxBlock) args[0]).execute(null, new OxObject[] { new OxNumber(i) });
		else if (step < 0)
			for (; i > limit; i += step)
				ret = ((OxBlock) args[0]).execute(null, new OxObject[] { new OxNumber(i) });

		return ret;
	}

	static {
		try {
			HashMap<String, Method> m;

			m = (HashMap<String, Method>) OxObject.methstab.get("OxObject").clone();
			OxObject.methstab.put("OxUpto", m);

			CmdAlias.set(OxUpto.class, "upto", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}
}
