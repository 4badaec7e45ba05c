/*
 * Script-level colour. A colour is made from one of CommonResource's colour names (黒, 赤, 緑, 青,
 * 黄, 紫, 水, 白); an unknown name gives black. mixColor mixes light (the components are added, so
 * red and green give yellow) and mixColor2 mixes paint (each component keeps the smaller value, so
 * yellow and cyan give green). A colour that equals a named one is shown by that name.
 */
package o3;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.HashMap;

//=================================================
//  色オブジェクト
//=================================================
public class OxColor extends OxObject
{
	private static final long serialVersionUID = -4021808547700919414L;

	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> methods = (HashMap<String, Method>) methstab.get("OxObject").clone();
			methstab.put("OxColor", methods);
			CmdAlias.set(OxColor.class, "color", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	// 色の名前（CommonResource のキー）と色
	static final String[] names = { "BlackObjName", "RedObjName", "GreenObjName", "BlueObjName",
		"YellowObjName", "MagentaObjName", "CyanObjName", "WhiteObjName" };
	static final Color[] colors = { Color.black, Color.red, Color.green, Color.blue,
		Color.yellow, Color.magenta, Color.cyan, Color.white };

	Color color;

	public OxColor(String name)
	{
		this(Color.black);
		for (int i = 0; i < names.length; i++) {
			if (UI.getMsg(names[i]).equals(name)) {
				color = colors[i];
			}
		}
	}

	public OxColor(Color c)
	{
		cname = "OxColor";
		setSelfProp();
		parent = OxRoot.getRoot();
		color = c;
	}

	public Color getColor()
	{
		return color;
	}

	public String getTypeName()
	{
		return UI.getMsg("ColorObjName");
	}

	public String getValueStr()
	{
		return toString();
	}

	public String toString()
	{
		for (int i = 0; i < names.length; i++) {
			if (colors[i].equals(color)) {
				return UI.getMsg(names[i]);
			}
		}
		return getTypeName() + "(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	//-----------------------------------------------
	// 光の混合（加法混色）
	//-----------------------------------------------
	public OxObject mixColor(OxObject ctx, OxObject[] args)
	{
		int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
		for (OxObject o : args) {
			if (o instanceof OxColor) {
				Color c = ((OxColor) o).color;
				r = Math.min(255, r + c.getRed());
				g = Math.min(255, g + c.getGreen());
				b = Math.min(255, b + c.getBlue());
			}
		}
		return new OxColor(new Color(r, g, b));
	}

	//-----------------------------------------------
	// 絵具の混合（減法混色）
	//-----------------------------------------------
	public OxObject mixColor2(OxObject ctx, OxObject[] args)
	{
		int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
		for (OxObject o : args) {
			if (o instanceof OxColor) {
				Color c = ((OxColor) o).color;
				r = Math.min(r, c.getRed());
				g = Math.min(g, c.getGreen());
				b = Math.min(b, c.getBlue());
			}
		}
		return new OxColor(new Color(r, g, b));
	}
}
