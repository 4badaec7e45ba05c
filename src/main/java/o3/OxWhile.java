/*
 * Loop object holding a condition block. execute reruns the condition before each pass and runs
 * the body block passed as its argument while the condition yields true. It returns the body's
 * last result.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

public class OxWhile extends OxObject {
	private static final long serialVersionUID = 7010319294346276021L;

	OxBlock cond;

	public OxWhile(OxBlock c) {
		cname = "OxWhile";
		setSelfProp();

		parent = OxRoot.getRoot();
		cond = c;
	}

	public OxObject execute(OxObject ctx, OxObject args[]) {
		OxObject ret = OxUndef.getUndef();
		if (args.length < 1 || !(args[0] instanceof OxBlock))
			return OxUndef.getUndef();

		while (true) {
			OxObject c = cond.execute(null, new OxObject[0]);
			// Only an OxBoolean true continues the loop; any other value, including a non-boolean,
			// ends it. A body that never runs leaves the result undefined.
			if (c instanceof OxBoolean && ((OxBoolean) c).booleanValue())
				ret = ((OxBlock) args[0]).execute(null, new OxObject[0]);
			else
				break;
		}
		return ret;
	}

	@Override
	public String getTypeName() {
		return "While";
	}

	@Override
	public String getValueStr() {
		return "";
	}

	@Override
	public String toString() {
		return "["+cond+"]!while";
	}

	static {
		try {
			HashMap<String, Method> m;
			m = (HashMap<String, Method>) OxObject.methstab.get("OxObject").clone();
			OxObject.methstab.put("OxWhile", m);

			CmdAlias.set(OxWhile.class, "while", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}
}
