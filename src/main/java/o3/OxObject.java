/*
 * The base of every script object. An object holds cname (the key of its method table), parent
 * (its prototype) and its own properties. send looks the message up in the method table first and
 * invokes it by reflection with (ctx, args); otherwise a block property of that name is run with the
 * receiver as its scope. parent is transient, so an object sent to the server travels without its
 * prototype chain: flatten copies what it inherits below the root into its own properties first.
 */
package o3;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

//=================================================
//  すべてのオブジェクトの基底クラス
//=================================================
public class OxObject implements Serializable
{
	private static final long serialVersionUID = -6340744917384565331L;

	// メソッド表（クラス名 → スクリプトのメソッド名 → メソッド）
	static HashMap<String, HashMap<String, Method>> methstab = new HashMap<String, HashMap<String, Method>>();
	// 組み込みメソッドの引数の型
	static Class<?>[] margs = { OxObject.class, OxObject[].class };

	static {
		// Registers eq and add in the method table under the key "OxObject"; if a lookup fails,
		// the error is printed and the table keeps whatever was registered before the failure.
		try {
			HashMap<String, Method> methods = new HashMap<String, Method>();
			methstab.put("OxObject", methods);
			// getMethod finds only a public method with exactly the (OxObject, OxObject[])
			// signature in margs, which is the pair that send passes to invoke.
			methods.put("eq", OxObject.class.getMethod("eq", margs));
			methods.put("add", OxObject.class.getMethod("add", margs));
			CmdAlias.set(OxObject.class, "object", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	//-----------------------------------------------
	// フィールド
	//-----------------------------------------------
	String cname = "OxObject";						// メソッド表のキー
	/**
	 * Being transient, parent is null in a deserialized copy, so getProp on that copy stops at its
	 * own props unless flatten ran before sending.
	 */
	transient OxObject parent;						// 親（プロトタイプ）
	/**
	 * Insertion order is kept, and jsonprops lists properties in that order.
	 */
	LinkedHashMap<String, OxObject> props = new LinkedHashMap<String, OxObject>();	// 自分のプロパティ
	transient OxRemote remote;						// サーバー上の元オブジェクト

	//-----------------------------------------------
	// コンストラクタ（スコープ用の素のオブジェクト）
	//-----------------------------------------------
	public OxObject()
	{
	}

	//-----------------------------------------------
	// 自分を表す名前を自分自身に結びつける
	//-----------------------------------------------
	public void setSelfProp()
	{
		// Each self name maps to this object itself, which is why jsonprops skips any value equal
		// to this.
		for (String name : (String[]) UI.msgRsc.getObject("SelfNames")) {
			props.put(name, this);
		}
	}

	//-----------------------------------------------
	// プロパティ
	//-----------------------------------------------
	public OxObject getProp(String name)
	{
		// Own properties are searched first, then each parent in turn, so a child's property hides
		// an inherited one with the same name.
		OxObject v = props.get(name);
		if (v != null) {
			return v;
		}
		if (parent != null) {
			return parent.getProp(name);
		}
		// A name found nowhere gives an undefined object carrying that name instead of null, so
		// callers can send to the result without a null check.
		return OxUndef.getUndef(name);
	}

	public void putProp(String name, OxObject value)
	{
		props.put(name, value);
	}

	public void setParent(OxObject p)
	{
		parent = p;
	}

	//-----------------------------------------------
	// メッセージを送る
	//-----------------------------------------------
	public OxObject send(String name, OxObject[] args)
	{
		return send(OxRoot.getRoot(), name, args);
	}

	public OxObject send(OxObject ctx, String name, OxObject[] args)
	{
		// The table is chosen by cname, not by the Java class, and a name missing from that table
		// is not looked up in any other table.
		HashMap<String, Method> methods = methstab.get(cname);
		Method m = (methods == null) ? null : methods.get(name);
		if (m != null) {
			try {
				OxObject ret = (OxObject) m.invoke(this, ctx, args);
				// A built-in that returns null yields the undefined object, so send never returns
				// null from this branch.
				return (ret == null) ? OxUndef.getUndef() : ret;
			} catch (InvocationTargetException ex) {
				// The cause is unwrapped so that a script error keeps its own message; a checked
				// cause is wrapped using its toString.
				Throwable t = ex.getCause();
				if (t instanceof RuntimeException) throw (RuntimeException) t;
				if (t instanceof Error) throw (Error) t;
				throw new RuntimeException(t.toString());
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex.toString());
			}
		}
		// The fallback also finds inherited blocks, and it runs them with this receiver as the
		// scope.
		OxObject b = getProp(name);
		if (b instanceof OxBlock) {
			return ((OxBlock) b).execute(this, args);
		}
		// An undefined object that remembers the name it was looked up by reports that variable as
		// undefined, rather than reporting a missing method.
		if (this instanceof OxUndef && ((OxUndef) this).getNotFoundName() != null) {
			throw new RuntimeException(MessageFormat.format(UI.getMsg("UndefVarMsg"), ((OxUndef) this).getNotFoundName(), name));
		}
		throw new RuntimeException(MessageFormat.format(UI.getMsg("NoMethodMsg"), getTypeName(), name));
	}

	//-----------------------------------------------
	// オブジェクトの名前・値・文字列
	//-----------------------------------------------
	public String getTypeName()
	{
		return UI.getMsg("ObjectObjName");
	}

	public String getValueStr()
	{
		return "";
	}

	// オブジェクトファイルに保存する形（OxObjectFile.get が読み戻す）
	public String getValuePropStr()
	{
		// Inner double quotes get a backslash, for example {"a":1} becomes "{\"a\":1}".
		return "\"" + toString().replace("\"", "\\\"") + "\"";
	}

	public String toString()
	{
		return jsonprops();
	}

	// 入れ子の中の文字列（素のオブジェクトだけがプロパティを並べる）
	public String toString(HashSet<OxObject> seen)
	{
		// Only an object of exactly this class lists its properties with the shared seen set;
		// subclasses fall back to their own toString.
		return (getClass() == OxObject.class) ? jsonprops(seen) : toString();
	}

	public String jsonprops()
	{
		return jsonprops(new HashSet<OxObject>());
	}

	public String jsonprops(HashSet<OxObject> seen)
	{
		// seen only grows, so an object met a second time prints as "...", whether it is on a
		// cycle or is just shared: with x and y both holding b, the result is {"x":{…},"y":...}.
		seen.add(this);
		StringBuilder buf = new StringBuilder("{");
		for (Map.Entry<String, OxObject> e : props.entrySet()) {
			OxObject v = e.getValue();
			if (v == this) continue;		// 自分を表す名前は出さない
			if (buf.length() > 1) buf.append(",");
			buf.append("\"").append(e.getKey()).append("\":");
			if (seen.contains(v)) {
				buf.append("...");
			} else if (v instanceof OxString) {
				buf.append("\"").append(v).append("\"");
			} else {
				buf.append(v.toString(seen));
			}
		}
		return buf.append("}").toString();
	}

	//-----------------------------------------------
	// 数値への変換
	//-----------------------------------------------
	public static String toHalfNumStr(String s)
	{
		StringBuilder buf = new StringBuilder();
		for (char c : s.toCharArray()) {
			// Full-width digits map to ASCII by offset, for example '５' becomes '5'.
			if (c >= '０' && c <= '９') c = (char) (c - '０' + '0');
			else if (c == '．') c = '.';
			else if (c == '－') c = '-';
			else if (c == '＋') c = '+';
			buf.append(c);
		}
		return buf.toString();
	}

	public static boolean isNumber(String s)
	{
		// "１２．５" becomes "12.5" and matches, and so does "1e3"; ".5" does not match because a
		// digit is needed before the point.
		return toHalfNumStr(s).trim().matches("[-+]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
	}

	public static boolean isToNumber(OxObject o)
	{
		return o instanceof OxNumber || (o instanceof OxString && isNumber(o.toString()));
	}

	public static double doubleValue(String s)
	{
		return Double.parseDouble(toHalfNumStr(s).trim());
	}

	public static int intValue(String s)
	{
		// The cast truncates toward zero, so "-2.7" gives -2, NaN gives 0, and values out of range
		// clamp to the int limits.
		return (int) doubleValue(s);
	}

	public static double toDouble(OxObject o)
	{
		if (o instanceof OxNumber) {
			return ((OxNumber) o).value;
		}
		// Any object that is not a number is parsed from its toString, so a non-numeric string
		// makes parseDouble throw NumberFormatException.
		return doubleValue(o.toString());
	}

	public static int toInt(OxObject o)
	{
		return (int) toDouble(o);
	}

	//-----------------------------------------------
	// サーバーとの受け渡し
	//-----------------------------------------------
	public void beforePut()
	{
	}

	public void afterPut()
	{
	}

	// 親から受け継いだもの（ルートより下）を自分のプロパティにする
	public void flatten()
	{
		// The walk stops at null or before the root, and containsKey keeps both own values and
		// nearer ancestors: with x=1 in the parent and x=2 in the grandparent, the result gets 1.
		for (OxObject o = parent; o != null && o != OxRoot.getRoot(); o = o.parent) {
			for (Map.Entry<String, OxObject> e : o.props.entrySet()) {
				if (!props.containsKey(e.getKey())) {
					props.put(e.getKey(), e.getValue());
				}
			}
		}
	}

	public void afterGetcopy(UI f)
	{
	}

	public void setRemote(OxRemote r)
	{
		remote = r;
	}

	public RemoteStatus getRemoteStatus()
	{
		return new RemoteStatus();
	}

	public void setRemoteStatus(RemoteStatus rs)
	{
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	//-----------------------------------------------
	// 作る ＝ このオブジェクトを親とする新しいオブジェクトを作る
	//-----------------------------------------------
	public OxObject make(OxObject ctx, OxObject[] args)
	{
		OxObject o = new OxObject();
		// The new object inherits from this receiver, so later changes to this receiver's
		// properties show through getProp.
		o.parent = this;
		o.setSelfProp();
		return o;
	}

	//-----------------------------------------------
	// コピー ＝ 同じプロパティを持つ兄弟を作る
	//-----------------------------------------------
	public OxObject copy(OxObject ctx, OxObject[] args)
	{
		OxObject o = new OxObject();
		o.parent = parent;
		// The map is copied but its values are the same objects; setSelfProp afterwards rebinds
		// the copied self names, which still point at the original, to the new object.
		o.props.putAll(props);
		o.setSelfProp();
		return o;
	}

	//-----------------------------------------------
	// ＝＝ 同じオブジェクトかどうか
	//-----------------------------------------------
	public OxObject eq(OxObject ctx, OxObject[] args)
	{
		// This tests identity, not equal contents, and any argument count other than one gives
		// false.
		return new OxBoolean(args.length == 1 && args[0] == this);
	}

	//-----------------------------------------------
	// ＋ 文字列としてつなぐ
	//-----------------------------------------------
	public OxObject add(OxObject ctx, OxObject[] args)
	{
		if (args.length == 1) {
			// Both sides are joined as strings: a plain object with no properties plus "x" gives
			// "{}x".
			return new OxString(toString() + args[0].toString());
		}
		return OxUndef.getUndef();
	}
}
