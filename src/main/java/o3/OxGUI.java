/*
 * The base of the GUI parts placed on the run canvas (OxTxtFld, OxTxtArea). x and y are the
 * part's top-left corner in script coordinates (origin at the canvas centre, y growing upward), w
 * and h its size. The part made first for each global starts at x_org, y_org with size w_org,
 * h_org; each part made by make or copy is placed one row below the last (setPosition). The handler
 * block of a part is the property named by getClickMethod. init removes every part from the canvas
 * before a new run or after display clear.
 */
package o3;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

//=================================================
//  キャンバスに置く部品の基底クラス
//=================================================
public abstract class OxGUI extends OxObject
{
	private static final long serialVersionUID = -2687567311931373407L;

	static int x_org = -380, y_org = 280;	// はじめの位置
	static int w_org = 200, h_org = 50;		// はじめの大きさ
	static int nextY = y_org;				// 次に作る部品の位置

	transient TurtleCanvas panel;			// 置く場所
	transient JComponent guiparts;			// キャンバスに置くSwingの部品
	int x, y, w, h;
	boolean visible = false;

	// 部品をすべて取り除く
	public static void init()
	{
		UI.tcanvas.removeAll();
		UI.tcanvas.guiContents.clear();
		UI.tcanvas.repaint();
		nextY = y_org;
	}

	// 動作のブロックの名前
	public static String getClickMethod(OxGUI o)
	{
		return UI.getMsg("ClickMethod");
	}

	public abstract OxObject hide(OxObject ctx, OxObject[] args);

	public abstract OxObject show(OxObject ctx, OxObject[] args);

	public abstract void resetXY();

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean v)
	{
		visible = v;
	}

	//-----------------------------------------------
	// 位置と大きさ
	//-----------------------------------------------
	void setPosition()
	{
		x = x_org;
		y = nextY;
		nextY -= h_org;
	}

	void setXY(Component c)
	{
		c.setLocation(panel.getWidth() / 2 + x, panel.getHeight() / 2 - y);
	}

	void setPreferredSize(JComponent c, int w, int h)
	{
		if (c == guiparts) {
			c.setPreferredSize(new Dimension(w, h));
		}
		c.revalidate();
		c.repaint();
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	// 表示されているか
	public OxObject showp(OxObject ctx, OxObject[] args)
	{
		return new OxBoolean(visible);
	}

	// x y の位置に置く
	OxObject setLocation(JComponent c, OxObject ctx, OxObject[] args)
	{
		if (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])) {
			x = toInt(args[0]);
			y = toInt(args[1]);
			setXY(c);
		}
		return this;
	}

	// dx dy だけ動かす
	OxObject move(JComponent c, OxObject ctx, OxObject[] args)
	{
		if (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])) {
			x += toInt(args[0]);
			y += toInt(args[1]);
			setXY(c);
		}
		return this;
	}

	// 右へ動かす
	OxObject moveRight(JComponent c, OxObject ctx, OxObject[] args)
	{
		if (args.length == 1 && isToNumber(args[0])) {
			x += toInt(args[0]);
			setXY(c);
		}
		return this;
	}

	// 下へ動かす
	OxObject moveDown(JComponent c, OxObject ctx, OxObject[] args)
	{
		if (args.length == 1 && isToNumber(args[0])) {
			y -= toInt(args[0]);
			setXY(c);
		}
		return this;
	}

	// 幅 高さ にする
	OxObject setSize(JComponent c, OxObject ctx, OxObject[] args)
	{
		if (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])) {
			w = toInt(args[0]);
			h = toInt(args[1]);
			c.setSize(w, h);
			setPreferredSize(c, w, h);
		}
		return this;
	}
}
