/*
 * The base of what is drawn on the canvas (OxTurtle, OxPath): a position in canvas coordinates
 * (origin at the centre, y growing downward), a line thickness, visibility, and the area and
 * bounds that the canvas uses for its collision check. The area is transient; each kind rebuilds
 * it after it moves or is copied back from the server.
 */
package o3;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

//=================================================
//  キャンバスに描くオブジェクトの基底クラス
//=================================================
public abstract class OxGraphics extends OxObject
{
	private static final long serialVersionUID = 6158366519541391245L;

	float xpos = 0;
	float ypos = 0;
	float thick = 2.0f;						// 線の太さ
	boolean visible = false;
	transient Area area;					// 衝突を調べる領域
	transient Rectangle2D bounds;
	boolean multiCollision = false;			// 一度の移動で全部の衝突を知らせる

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean v)
	{
		visible = v;
	}

	public abstract void draw(Graphics2D g);

	public Area getArea()
	{
		return area;
	}

	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	// 表示されているか
	public OxObject showp(OxObject ctx, OxObject[] args)
	{
		return new OxBoolean(visible);
	}

	// 多重衝突（偽を渡すと最初の衝突だけに戻る）
	public OxObject setMultiCollision(OxObject ctx, OxObject[] args)
	{
		multiCollision = !(args.length > 0 && args[0] instanceof OxBoolean && !((OxBoolean) args[0]).booleanValue());
		return this;
	}
}
