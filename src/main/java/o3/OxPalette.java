/*
 * Mixes colours for scripts. The additive flag, fixed at construction, picks which OxColor mixing
 * method mix hands the work to, and also which display name getTypeName reports.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;

//=================================================
// 色を作るオブジェクト
//=================================================
public class OxPalette extends OxObject 
{
	static {
		// Registers a cloned copy of the OxObject method table under "OxPalette" with the script
		// alias "palette"; errors are only printed.
		try {
			HashMap<String, Method> methods = (HashMap<String, Method>)methstab.get("OxObject").clone(); 
			methstab.put("OxPalette", methods);
			CmdAlias.set(OxPalette.class, "palette", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	private static final long serialVersionUID = 5131910274468462748L;

	//-----------------------------------------------
	// 初期化
	//-----------------------------------------------
	public OxPalette (boolean additive) 
	{
		cname = "OxPalette";					// クラス名
		setSelfProp();
		parent = OxRoot.getRoot();			// 親オブジェクト
		this.additive = additive;
	}

	//-----------------------------------------------
	// オブジェクトの名前を返す
	//-----------------------------------------------
	public String getTypeName() 
	{
		// The subtractive name is the default and is replaced only when additive is set.
		String ret = UI.getMsg("SubtractivePaletteObjName");
		if (additive) {
			ret = UI.getMsg("AdditivePaletteObjName");
		}
		return ret;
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
		return getTypeName();
	}

	//=================================================
	//  ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	//-----------------------------------------------
	// 混合する ＝ 色を混合する
	//-----------------------------------------------
	public OxObject mix(OxObject ctx,OxObject[] args) 
	{
		// The first argument must be an OxColor and acts as the base; the rest are shifted down
		// one place, so mix(c1,c2,c3) calls c1's mixing method with [c2,c3]. Anything else returns
		// undef.
		if (args.length >= 1 && (args[0] instanceof OxColor)) {
			OxObject[] newargs = new OxObject[args.length-1];
			for (int i=1; i<args.length; i++) {
				newargs[i-1] = args[i];
			}
			// additive selects mixColor and otherwise mixColor2; the palette itself holds no
			// colour state.
			if (additive) {
				return ((OxColor)args[0]).mixColor(ctx,newargs);
			} else {
				return ((OxColor)args[0]).mixColor2(ctx,newargs);
			}
		}
		return OxUndef.getUndef();
	}

	//=================================================
	//  ■フィールド
	//=================================================
	//-----------------------------------------------
	// 色の加算混合
	//-----------------------------------------------
	boolean additive = true;
}
