/*
 * The root of the script object tree: a single shared instance, returned by getRoot, that other
 * objects use as their default parent. newRoot replaces it. make and copy create further roots
 * only when the calling context is itself a root. toString prefers a user-set tostring string and
 * otherwise falls back to jsonprops.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

//=================================================
//  ソフトウェア全体のルートオブジェクト
//=================================================
public class OxRoot extends OxObject 
{
	static {
		// Registers a clone of the OxObject method table under "OxRoot" with the alias "root";
		// errors are only printed.
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> methods = (HashMap<String, Method>)methstab.get("OxObject").clone(); 
			methstab.put("OxRoot", methods);
			CmdAlias.set(OxRoot.class, "root", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	private static final long serialVersionUID = 1L;

	//-----------------------------------------------
	// シングルトン
	//-----------------------------------------------
	private static OxRoot root = new OxRoot();
	//-----------------------------------------------
	// ルートオブジェクトの取得と再生成
	//-----------------------------------------------
	public static OxRoot getRoot() 
	{
		return root;
	}
	public static OxRoot newRoot() 
	{
		// root is cleared first, so the no-argument constructor's getRoot() returns null and the
		// new root has no parent rather than pointing at the old root.
		root = null;
		root = new OxRoot();
		return root;
	}
	
	//-----------------------------------------------
	// コンストラクタ
	//-----------------------------------------------
	private OxRoot(OxObject parentObj) 
	{
		cname = "OxRoot";
		setSelfProp();
		parent = parentObj;
	}
	//-----------------------------------------------
	// コンストラクタ
	//-----------------------------------------------
	private OxRoot() 
	{
		cname = "OxRoot";
		setSelfProp();
		// When the static root field is first set, root is still null here, so the first root's
		// parent is null.
		parent = getRoot();
	}
	//-----------------------------------------------
	// オブジェクトの名前を返す
	//-----------------------------------------------
	public String getTypeName() 
	{
		return UI.getMsg("RootObjName");
	}
	//-----------------------------------------------
	// 値を持つ場合は値の文字列を返す
	//-----------------------------------------------
	public String getValueStr() 
	{
		return "";
	}
	
	//-----------------------------------------------
	// オブジェクトの文字列を返す
	//-----------------------------------------------
	public String toString() 
	{
		// A tostring property holding an OxString overrides the default JSON-style text.
		OxObject o = getProp("tostring");
		if (o instanceof OxString) {
			return o.toString();
		}
		return jsonprops();
	}
	public String toString(HashSet<OxObject> seen) 
	{
		return jsonprops(seen);
	}
    
	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	//-----------------------------------------------
	//    生成 ＝ このオブジェクトを親とする新しいオブジェクトを生成する
	//-----------------------------------------------
	public OxObject make(OxObject ctx,OxObject[] args) 
	{
		// Outside a root context nothing is made and undef is returned; the new root's parent is
		// this root.
		if (ctx instanceof OxRoot) {
			return new OxRoot(this);
		} 
		return OxUndef.getUndef();
	}
	//-----------------------------------------------
	// コピー
	//-----------------------------------------------
	public OxObject copy(OxObject ctx, OxObject[] args) 
	{
		if (ctx instanceof OxRoot) {
			// The copy is a fresh root with the same parent; this code copies no properties.
			return new OxRoot(parent);
		}
		return OxUndef.getUndef();
	}
}
