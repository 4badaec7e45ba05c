/*
 * Script-level array: a Vector of objects, made by OxString.split, OxStore.names, the web client's
 * header and OxObjectFile.get. getValuePropStr writes it for the object file as tab-separated
 * tokens between "[" and "]", nested arrays included.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

//=================================================
//  配列オブジェクト
//=================================================
public class OxArray extends OxObject
{
	private static final long serialVersionUID = -1205186006566131960L;

	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> methods = (HashMap<String, Method>) methstab.get("OxObject").clone();
			methstab.put("OxArray", methods);
			CmdAlias.set(OxArray.class, "array", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	/**
	 * The constructor stores the Vector it is given, not a copy of it.
	 */
	Vector<OxObject> value;

	public OxArray(Vector<OxObject> v)
	{
		this(OxRoot.getRoot(), v);
	}

	public OxArray(OxObject p, Vector<OxObject> v)
	{
		cname = "OxArray";
		setSelfProp();
		parent = p;
		value = v;
	}

	public Vector<OxObject> getValue()
	{
		return value;
	}

	public String getTypeName()
	{
		return UI.getMsg("ArrayObjName");
	}

	public String getValueStr()
	{
		return toString();
	}

	public String getValuePropStr()
	{
		StringBuilder buf = new StringBuilder("[");
		for (OxObject o : value) {
			buf.append("\t").append(o.getValuePropStr());
		}
		// Every element is preceded by a tab and the list ends with a tab before "]": [1, 2] gives
		// "[\t1\t2\t]", and an empty array gives "[\t]".
		return buf.append("\t]").toString();
	}

	public String toString()
	{
		return toString(new HashSet<OxObject>());
	}

	public String toString(HashSet<OxObject> seen)
	{
		// The array stays in seen, so an array that holds itself prints "..." instead of
		// recursing; an inner array that appears twice prints "..." the second time as well.
		seen.add(this);
		StringBuilder buf = new StringBuilder("[");
		for (OxObject o : value) {
			if (buf.length() > 1) buf.append(", ");
			buf.append(seen.contains(o) ? "..." : o.toString(seen));
		}
		return buf.append("]").toString();
	}
}
