/*
 * Script-level truth value, the result of comparisons.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

//=================================================
//  論理値オブジェクト
//=================================================
public class OxBoolean extends OxObject
{
	private static final long serialVersionUID = 2379163850870806613L;

	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> methods = (HashMap<String, Method>) methstab.get("OxObject").clone();
			methstab.put("OxBoolean", methods);
			// eq is the only method added beyond the base table.
			methods.put("eq", OxBoolean.class.getMethod("eq", margs));
			CmdAlias.set(OxBoolean.class, "boolean", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	boolean value;

	public OxBoolean(boolean v)
	{
		cname = "OxBoolean";
		setSelfProp();
		parent = OxRoot.getRoot();
		value = v;
	}

	public boolean booleanValue()
	{
		return value;
	}

	public String getTypeName()
	{
		return UI.getMsg("BooleanObjName");
	}

	public String getValueStr()
	{
		return toString();
	}

	public String toString()
	{
		// Shown by the localized true and false names from the message resources.
		return UI.getMsg(value ? "TrueObjName" : "FalseObjName");
	}

	// ＝＝ 同じ真偽かどうか
	public OxObject eq(OxObject ctx, OxObject[] args)
	{
		// Only another truth value can be equal; a number or text argument gives false without any
		// conversion.
		return new OxBoolean(args.length == 1 && args[0] instanceof OxBoolean && ((OxBoolean) args[0]).value == value);
	}
}
