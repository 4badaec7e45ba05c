/*
 * Represents the script's undefined value. getUndef() gives a shared instance, getUndef(String)
 * gives a fresh one carrying the name that was not found, and getNewUndef replaces the shared one.
 * The static block copies the base OxObject method table and overrides the six comparison
 * operators with the versions below. It then registers that table under the alias "undef", so
 * comparisons against undefined use these versions rather than the base ones.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

public class OxUndef extends OxObject {
	private static final long serialVersionUID = 1262192813683649881L;

	private OxUndef() {
		this(null);
	}

	private OxUndef(String name) {
		cname = "OxUndef";
		setSelfProp();
		this.notFoundName = name;
		parent = OxRoot.getRoot();
	}

	/**
	 * Created during class initialization, before the static block below runs; its notFoundName is
	 * null.
	 */
	static OxUndef undef = new OxUndef();

	public static OxUndef getUndef(String name) {
		return new OxUndef(name);
	}

	public static OxUndef getUndef() {
		return undef;
	}

	public static OxUndef getNewUndef() {
		undef = new OxUndef();
		return undef;
	}

	public static boolean isUndef(OxObject obj) {
		return obj instanceof OxUndef;
	}

	@Override
	public String getTypeName() {
		return UI.msgRsc.getString("UndefObjName");
	}

	@Override
	public String getValueStr() {
		return "";
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	/**
	 * Every ordering comparison with undefined gives false, whatever the argument.
	 */
	public OxObject gt(OxObject ctx, OxObject args[]) {
		return new OxBoolean(false);
	}

	public OxObject lt(OxObject ctx, OxObject args[]) {
		return new OxBoolean(false);
	}

	public OxObject ge(OxObject ctx, OxObject args[]) {
		return new OxBoolean(false);
	}

	public OxObject le(OxObject ctx, OxObject args[]) {
		return new OxBoolean(false);
	}

	/**
	 * True only when there is exactly one argument and it is itself undefined. With zero or two
	 * arguments, both eq and ne give false.
	 */
	@Override
	public OxObject eq(OxObject ctx, OxObject args[]) {
		if (args.length == 1 && args[0] instanceof OxUndef)
			return new OxBoolean(true);
		return new OxBoolean(false);
	}

	public OxObject ne(OxObject ctx, OxObject args[]) {
		if (args.length == 1 && !(args[0] instanceof OxUndef))
			return new OxBoolean(true);
		return new OxBoolean(false);
	}

	String notFoundName;

	public String getNotFoundName() {
		return notFoundName;
	}

	static {
		try {
			HashMap<String, Method> m;

			// The copied table keeps every base entry, so only the six names put below behave
			// differently for this class.
			m = (HashMap<String, Method>) OxObject.methstab.get("OxObject").clone();
			OxObject.methstab.put("OxUndef", m);
			m.put("gt", OxUndef.class.getMethod("gt", margs));
			m.put("lt", OxUndef.class.getMethod("lt", margs));
			m.put("ge", OxUndef.class.getMethod("ge", margs));
			m.put("le", OxUndef.class.getMethod("le", margs));
			m.put("eq", OxUndef.class.getMethod("eq", margs));
			m.put("ne", OxUndef.class.getMethod("ne", margs));

			CmdAlias.set(OxUndef.class, "undef", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}
}
