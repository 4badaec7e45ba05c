/*
 * A line figure drawn on a TurtleCanvas as a GeneralPath with a stroke thickness, a colour and
 * optional fill. Script methods rotate, scale, move, fill, copy, hide or show it by transforming
 * path in place. After each change setArea recomputes the hit area and bounds, then the canvas
 * repaints. xpos and ypos hold a reference point in canvas coordinates, where y grows downward, so
 * script y values change sign on the way in and out. pathary keeps the original points; together
 * with position, scale and direction it is what getRemoteStatus sends, and afterGetcopy rebuilds
 * path from it on the receiving side.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.util.HashMap;

//=================================================
//  線を描画するオブジェクト
//=================================================
public class OxPath extends OxGraphics 
{
	static {
		// The table is put into methstab before the extra entries are added, so if a getMethod
		// lookup fails, the table stays registered but only partly filled, and the error is
		// printed.
		try {
			HashMap<String, Method> methods = (HashMap<String, Method>)methstab.get("OxObject").clone();
			methstab.put("OxPath", methods);

			// getx and gety map to the bounding-box centre getters rather than the stored
			// reference point.
			methods.put("getx", OxPath.class.getMethod("getCenterX",margs));
			methods.put("gety", OxPath.class.getMethod("getCenterY",margs));
            methods.put("show?", OxPath.class.getMethod("showp",margs));
            methods.put("多重衝突", OxPath.class.getMethod("setMultiCollision",margs));
			CmdAlias.set(OxPath.class, "figure", methods);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	private static final long serialVersionUID = -5594579789963974506L;

	//-----------------------------------------------
	// コンストラクタ
	//-----------------------------------------------
	public OxPath(TurtleCanvas cnv) 
	{
		// Defaults to the root as parent, no path, a thickness of 3 and black.
		this(OxRoot.getRoot(), null, null,cnv, 3.0f, new OxColor("黒"));
	}
	public OxPath(OxObject parentObj, GeneralPath gPath, PathArray pathArray, TurtleCanvas cnv, 
            float thick, OxColor color) 
	{
		parent = parentObj;
		cname = "OxPath";
		setSelfProp();
		putProp(UI.getMsg("Self"), this);
		canvas = cnv;
		// Registers with the canvas at once, even without a path; draw simply skips a null path.
		canvas.addContent(this);
		this.color = color;
		this.thick = thick;
		// Only when a path is supplied is the hit area built, the reference point set from the
		// first stored point, and the figure marked visible.
		if (gPath != null) {
			this.path = gPath;
			setArea(path);
			this.pathary = pathArray;
			this.xpos = pathary.getX(0);
			this.ypos = pathary.getY(0);
		    visible = true;
		}
	}
	//-----------------------------------------------
	// コンストラクタ
	//-----------------------------------------------
	public OxPath() 
	{
		cname = "OxPath";
		setSelfProp();
		// The no-argument constructor sets up the shared prototype; it has no canvas or path, so
		// the drawing methods cannot run on it.
		prototype = this;
		parent = OxRoot.getRoot();
	}
	//-----------------------------------------------
	// オブジェクトの名前を返す
	//-----------------------------------------------
	public String getTypeName() 
	{
		return UI.getMsg("PathObjName");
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
	//-----------------------------------------------
	// プロトタイプオブジェクトを返す
	//-----------------------------------------------
	public static OxPath getPrototype() 
	{
		return prototype;
	}

	//-----------------------------------------------
	// contain判定用の領域(クリック位置を含む領域)を設定する
	//-----------------------------------------------
	void setArea (GeneralPath gp) 
	{
		// The hit area is the stroke outline at the current thickness, with butt caps and round
		// joins, plus the interior when filled. It must be rebuilt after every transform or hit
		// tests use the old shape.
		area = new Area(new BasicStroke (thick,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND).createStrokedShape(gp));
		if (fillp) {
			area.add(new Area(gp));
		}
		bounds = gp.getBounds2D();
	}

	//=================================================
	// ■再描画(override)
	//=================================================

	//-----------------------------------------------
	// 描画する
	//-----------------------------------------------
	public void draw(Graphics2D g) 
	{
		// The previous colour and stroke are saved and put back so later canvas content is not
		// drawn with this figure's settings.
		Color colorOrg = g.getColor();
		Stroke bsOrg = g.getStroke();
		g.setPaint(color.getColor());
		g.setStroke(new BasicStroke (thick,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));
		if (path!=null) {
			g.draw(path);
			if (fillp) {
				// Fill is painted after the stroke, so it covers the inner half of the line.
				g.fill(path);
			}
		}
		g.setPaint(colorOrg);
		g.setStroke(bsOrg);
	}


	//=================================================
	// ■スクリプトから呼び出されるメソッド(組み込み関数)
	//=================================================

	//-------------------------------------
	// 左回転する ＝ パスを回転する
	//-------------------------------------
	public OxObject leftTurn(OxObject ctx, OxObject[] args) 
	{
		// A left turn is a negative angle. In the three-argument form the y of the centre is also
		// negated to convert script y-up into canvas y-down.
		if (args.length==1 && isToNumber(args[0])) { 
			turn(-toDouble(args[0])); 
		}
		if (args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) { 
			turn(-toDouble(args[0]),toDouble(args[1]),-toDouble(args[2])); 
		}
		return this;
	}
	//-------------------------------------
	// 右回転する ＝ パスを回転する
	//-------------------------------------
	public OxObject rightTurn(OxObject ctx, OxObject[] args) 
	{
		if (args.length==1 && isToNumber(args[0])) { 
			turn(toDouble(args[0])); 
		}
		if (args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) { 
			// A positive angle turns clockwise on screen because canvas y grows downward.
			turn(toDouble(args[0]),toDouble(args[1]),-toDouble(args[2])); 
		}
		return this;
	}
	//-------------------------------------
	// パスを回転する
	//-------------------------------------
	void turn(double angle) 
	{
	    // Rotates about the reference point unless a turn_center property exists (any value but
	    // undef); then the bounding-box centre is used instead.
	    float cx = xpos;
	    float cy = ypos;
	    Rectangle2D b = path.getBounds2D();
	    if (!(getProp("turn_center") instanceof OxUndef)) {
	        cx = (float)(b.getMaxX()+b.getMinX())/2;
	        cy = (float)(b.getMaxY()+b.getMinY())/2;
	    }
		// direction accumulates in degrees; turning 30 twice gives 60.
		direction += angle;
		AffineTransform affine = new AffineTransform();
		affine.rotate(Math.PI/180.0*angle,cx,cy);
		path.transform(affine);
		turnRef(affine);
		setArea(path);
		canvas.repaint();
	}
	//-------------------------------------
	// パスを回転する(x,yは中心以外も指定できる)
	//-------------------------------------
	void turn(double angle, double cx, double cy) 
	{
	    // When turn_center is set, the centre passed by the caller is ignored in favour of the
	    // bounding-box centre.
	    Rectangle2D b = path.getBounds2D();
	    if (!(getProp("turn_center") instanceof OxUndef)) {
	        cx = (float)(b.getMaxX()+b.getMinX())/2;
	        cy = (float)(b.getMaxY()+b.getMinY())/2;
	    }
		direction += angle;
		AffineTransform affine = new AffineTransform();
		affine.rotate(Math.PI/180.0*angle,cx,cy);
		path.transform(affine);
		turnRef(affine);
		setArea(path);
		canvas.repaint();
	}
	//-------------------------------------
	// 基準点をパスと一緒に回転する(setPosやサーバーからのコピーが正しい位置になるように)
	//-------------------------------------
	private void turnRef(AffineTransform affine) 
	{
		Point2D p = affine.transform(new Point2D.Float(xpos,ypos), null);
		xpos = (float)p.getX();
		ypos = (float)p.getY();
	}
	//------------------------------------------
	// ｘグラフィック座標を得る ＝ グラフィックの中心のx座標を得る
	//------------------------------------------
	public OxObject getCenterX(OxObject ctx,OxObject[] args) 
	{
		Rectangle2D b = path.getBounds2D();
		// The result is the centre of the bounds, so x from 10 to 30 gives 20.
		float cx = (float)(b.getMaxX()+b.getMinX())/2;
		return new OxNumber(cx);
	}
	//------------------------------------------
	// ｙグラフィック座標を得る ＝ グラフィックの中心のy座標を得る(上が０で正数は下にいく)
	//------------------------------------------
	public OxObject getCenterY(OxObject ctx,OxObject[] args) 
	{
		Rectangle2D b = path.getBounds2D();
		float cy = (float)(b.getMaxY()+b.getMinY())/2;
		// Negated so that script y grows upward; canvas y from 40 to 60 returns -50.
		return new OxNumber(-cy);
	}
	//------------------------------------------
	// 向きを数値に ＝ 角度を設定する(0が北)
	//------------------------------------------
	public OxObject setDirection(OxObject ctx, OxObject[] args) 
	{
		if (args.length==1 && isToNumber(args[0])) {
			// newDir is the original direction minus the requested one, and the path is rotated by
			// only the difference from the current direction, about the reference point. With an
			// original direction of 90, a current direction of 0 and an argument of 30, newDir is
			// 60 and the path turns 60 degrees.
			double newDir = getOrgDirection()-toDouble(args[0]);
			double delta = newDir - direction;
			direction = newDir;
			AffineTransform affine = new AffineTransform();
			affine.rotate(Math.PI/180.0*delta,xpos,ypos);
			path.transform(affine);
			setArea(path);
			canvas.repaint();
		}
		return this;
	}
	//------------------------------------------
	// 向きの数値 ＝ 角度を取得する(0が北)
	//------------------------------------------
	public OxObject getDirection(OxObject ctx, OxObject[] args) 
	{
		// Java's % keeps the sign, so with an original direction of 0 and a direction of 90 this
		// returns -90.
		return new OxNumber((getOrgDirection()-direction) % 360);
	}
	//------------------------------------------
	// 元のグラフィックの向きを得る
	//------------------------------------------
	double getOrgDirection() 
	{
		double ret = 0;
	
		// With fewer than two points there is no first segment, so 0 is returned.
		if (pathary.xa.size()<2) { return ret; }
		double x1,x2,y1,y2,x,y;
		x1 = pathary.getX(0); x2 = pathary.getX(1);
		y1 = pathary.getY(0); y2 = pathary.getY(1);
		x = x2-x1;
		y = y2-y1;
		// acos gives 0 to 180 degrees from the +x axis; segments going down the screen (y>0) are
		// mapped to 180 to 360. From (0,0) to (0,-10) gives 90, and from (0,0) to (0,10) gives
		// 270.
		ret = Math.acos(x/Math.sqrt(x*x+y*y))*180.0/Math.PI;
		if (y>0) {
			ret = 360.0-ret;
		}
		return ret;
	}
	//------------------------------------------
	// サイズを数値に ＝ 比率を設定する(x方向かx,y方向両方かを選択できる)
	//------------------------------------------
	public OxObject setScale(OxObject ctx, OxObject[] args) 
	{
		// One number scales both axes; two give separate x and y factors; any other arguments
		// return undef.
		if ((args.length==1 && isToNumber(args[0])) || (args.length==2 && isToNumber(args[0]) && isToNumber(args[1]))) {
			double vxOrg = vx, vyOrg = vy;
			if (args.length==1) {
				vx = toDouble(args[0]);
				vy = vx;
			} else {
				vx = toDouble(args[0]);
				vy = toDouble(args[1]);
			}
			AffineTransform affine = new AffineTransform();
			// Scaling is about the path's current point: translate it to the origin, scale, then
			// translate back. The transform is applied to the already transformed path, so vx and
			// vy then keep the product of every factor so far.
			double xx = path.getCurrentPoint().getX();
			double yy = path.getCurrentPoint().getY();
			affine.translate(-xx,-yy);
			path.transform(affine);
			affine = new AffineTransform();
			affine.scale(vx,vy);
			path.transform(affine);
			affine = new AffineTransform();
			affine.translate(xx,yy);
			path.transform(affine);
			// The reference point is scaled with the path, so a copy rebuilt from it stands here too.
			xpos = (float)(xx + (xpos - xx) * vx);
			ypos = (float)(yy + (ypos - yy) * vy);
			vx *= vxOrg;
			vy *= vyOrg;
			setArea(path);
			canvas.repaint();
		} else {
			return OxUndef.getUndef();
		}
		return this;
	}
	//------------------------------------------
	// 最前面に移動する
	//------------------------------------------
	public OxObject moveToFront(OxObject ctx, OxObject[] args) 
	{
		canvas.moveToFront(this);
		return this;
	}
	//------------------------------------------
	// ～へ移動する
	//------------------------------------------
	public OxObject move(OxObject ctx, OxObject[] args) 
	{
		if (args.length==2 && isToNumber(args[0]) && isToNumber(args[1])) {
			double xx = toDouble(args[0]);
			double yy = toDouble(args[1]);
			move_sub(xx,yy);
			canvas.repaint();
		} else {
			return OxUndef.getUndef();
		}
		return this;
	}
	//------------------------------------------
	// 移動を実行するサブルーチン
	//------------------------------------------
	private void move_sub(double xx, double yy) 
	{
		// The reference point is in canvas coordinates, so script dy is subtracted; move(10,5)
		// adds 10 to xpos, subtracts 5 from ypos, and shifts the path by (10,-5).
		xpos += xx;
		ypos -= yy;
		AffineTransform affine = new AffineTransform();
		affine.translate(xx,-yy);
		path.transform(affine);
		setArea(path);
		// The canvas is told about the move before the caller asks for a repaint.
		canvas.moved(this);
	}
	//------------------------------------------
	// ～に移動する
	//------------------------------------------
	public OxObject setPos(OxObject ctx, OxObject[] args) 
	{
		if (args.length==2 && isToNumber(args[0]) && isToNumber(args[1])) {
			double xx = toDouble(args[0]);
			double yy = toDouble(args[1]);
			// Turns an absolute script position into a relative move. With xpos 100 and ypos -20
			// (script y 20), setPos(50,30) calls move_sub(-50,10), leaving xpos 50 and ypos -30,
			// which is script y 30.
			move_sub(xx-xpos,yy+ypos);
			canvas.repaint();
		}
		return this;
	}
	//------------------------------------------
	// ～で塗りつぶす
	//------------------------------------------
	public OxObject fill(OxObject ctx, OxObject[] args) 
	{
		if (args.length==1 && (args[0] instanceof OxColor)) { 
			// The fill colour also replaces the stroke colour, and the area is rebuilt to include
			// the interior.
			color = (OxColor)args[0]; 
			fillp = true; 
			setArea(path); 
			canvas.repaint(); 
		}
		return this;
	}
    
	//------------------------------------------
	// コピーを生成して移動する（線属性と色をコピーする）
	//------------------------------------------
	public OxObject make(OxObject ctx, OxObject[] args) 
	{
		OxPath np;
		// The path is cloned so later transforms on either figure leave the other alone; the
		// copy's parent is this figure, and the constructor already adds it to the canvas.
		np = new OxPath(this,(GeneralPath)path.clone(),pathary.copy(),canvas,thick,color);
		// setStatus runs after construction because the constructor takes the reference point from
		// the first stored point and does not carry fill, scale or direction.
		np.setStatus(thick,fillp,color,xpos,ypos,vx,vy,direction);
		canvas.repaint();
		return np;
	}
	
	//=================================================
	// ■コピー生成(override)
	//=================================================
	//-----------------------------------------------
	// 	自分自身のコピーを作成（現在の空間）
	//-----------------------------------------------
	public OxObject copy(OxObject ctx, OxObject[] args) 
	{
		OxPath np;
		// Same as make, except the copy's parent is the root.
		np = new OxPath(OxRoot.getRoot(),(GeneralPath)path.clone(),pathary.copy(),canvas,thick,color);
		np.setStatus(thick,fillp,color,xpos,ypos,vx,vy,direction);
		canvas.repaint();
		return np;
	}

	//-------------------------------------
	// 状態を設定する(線のコピー用)
	//-------------------------------------
	public void setStatus(float newThick,boolean newFill,OxColor newColor,float newX,float newY,
				double newVx,double newVy,	double newDir) 
	{
		thick = newThick;
		fillp = newFill;
		color = newColor;
		xpos = newX;
		ypos = newY;
		vx = newVx;
		vy = newVy;
		direction = newDir;
	}

	//=================================================
    // ■表示・非表示の実装(override)
	//=================================================
	//-----------------------------------------------
	// 	非表示にする
	//-----------------------------------------------
	public OxObject hide(OxObject ctx, OxObject[] args) 
	{
		// The visibility check keeps the figure from being removed from or added to the canvas
		// twice.
		if (isVisible()) {
			setVisible(false);
			canvas.removeContent(this);
			canvas.repaint();
		}
		return this;
	}
	//-----------------------------------------------
	// 	表示する
	//-----------------------------------------------
	public OxObject show(OxObject ctx, OxObject[] args) 
	{
		if (!isVisible()) {
			setVisible(true);
			canvas.addContent(this);
			canvas.repaint();
		}
		return this;
	}
    
	//=================================================
	// ■プロパティ(override)
	//=================================================
	//-----------------------------------------------
	// areaプロパティを返す
	//-----------------------------------------------
	public Area getArea() 
	{
		return area;
	}


	//=================================================
	// ■転送用状態データの作成
	//=================================================
	//-----------------------------------------------
	// 転送用状態データの作成する(override)
	//-----------------------------------------------
	public RemoteStatus getRemoteStatus() 
	{
		// pathary is sent rather than path, since path and canvas are transient.
		PathStatus ret = new PathStatus();
		ret.xpos = xpos;
		ret.ypos = ypos;
		ret.vx = vx;
		ret.vy = vy;
		ret.direction = direction;
		ret.pathary = pathary;
		ret.thick = thick;
		ret.color = color;
		ret.fillp = fillp;
		return ret;
	}
    
	//-----------------------------------------------
	// 転送用状態フィールドを設定する(override)
	//-----------------------------------------------
	public void setRemoteStatus(RemoteStatus rs) 
	{
		// Only fields are restored here; path is rebuilt in afterGetcopy, which must be called
		// after this.
		PathStatus status = (PathStatus)rs;
		xpos = status.xpos;
		ypos = status.ypos;
		direction = status.direction;
		vx = status.vx;
		vy = status.vy;
		pathary = status.pathary;
		thick = status.thick;
		color = status.color;
		fillp = status.fillp;
	}
    
	//-----------------------------------------------
	// コピーオブジェクト生成後の処理(GetCommand)
	//-----------------------------------------------
	public void afterGetcopy(UI ui) 
	{
		// Rebuilds path from the stored points. Because AffineTransform applies the last
		// concatenated step first, the first stored point is moved to the origin, the points are
		// rotated about it, scaled, then translated to the reference point; the hit area is
		// built from the result.
		path = pathary.mkPath();
		AffineTransform  affine = new AffineTransform();
		affine.translate(xpos,ypos);
		affine.scale(vx,vy);
		affine.rotate(Math.PI/180.0*direction);
		affine.translate(-pathary.getX(0),-pathary.getY(0));
		path.transform(affine);
		setArea(path);
		// The canvas comes from the given UI because the transient canvas field is not carried
		// over.
		canvas = ui.getCanvas();
		canvas.addContent(this);
		canvas.repaint();
	}
 
    //=================================================
    // ■フィールド
    //=================================================
	//-----------------------------------------------
	// 再描画用
	//-----------------------------------------------
	transient TurtleCanvas canvas;
	//-----------------------------------------------
	// 線画の座標値(スケーリングや回転も考慮)
	//-----------------------------------------------
	transient GeneralPath path;
	//-----------------------------------------------
	// 線画の座標値（最初に移動された位置を基準）
	//-----------------------------------------------
	PathArray pathary;
	//-----------------------------------------------
	// パスを回転させた角度
	//-----------------------------------------------
	double direction = 0;
	//-----------------------------------------------
	// 線画を塗り潰すかどうかのフラグ
	//-----------------------------------------------
	boolean fillp = false;
	//-----------------------------------------------
	// 線画の色
	//-----------------------------------------------
	OxColor color = new OxColor("黒");
	//-----------------------------------------------
	// 線画のｘサイズのスケール
	//-----------------------------------------------
	double vx = 1.0;
	//-----------------------------------------------
	// 線画のｙサイズのスケール
	//-----------------------------------------------
	double vy = 1.0;
	
	//-----------------------------------------------
	// 	プロトタイプオブジェクト
	//-----------------------------------------------
	static OxPath prototype;

}
