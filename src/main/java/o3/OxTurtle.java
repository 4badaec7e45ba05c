/*
 * Implements a scriptable turtle that sits on a TurtleCanvas with a position, heading, pen state,
 * colour, line thickness and shape image. It records its trail twice: as a GeneralPath for drawing
 * and as a PathArray of points. Script commands reach these methods through the method table built
 * in the static block. Each motion updates xpos/ypos, extends or restarts the trail according to
 * the pen, recomputes the image transform and hit area in setArea, repaints, and notifies the
 * canvas through moved. Script-facing y grows upward, so y is negated on the way in and out.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class OxTurtle extends OxGraphics {
	private static final long serialVersionUID = -8530663213892879091L;
	transient TurtleCanvas canvas; // IGNORE ON WRITE OBJECT
	transient GeneralPath path; // IGNORE ON WRITE OBJECT
	PathArray pa;
	double degree = 0.0;
	OxColor color;
	boolean pendown = true;
	/**
	 * Static, so the setting is shared by every turtle; imageCacheDisabled and imageCacheEnabled
	 * toggle it.
	 */
	static boolean imagecache = true;
	transient Image img; // IGNORE ON WRITE OBJECT
	/**
	 * Image size in pixels; zero or less means not yet known, and draw and setArea read it again
	 * from img.
	 */
	transient int w,h;
	/**
	 * Length passed to the most recent fwd, so it is negative after back.
	 */
	transient double lastStep = 0.0; // IGNORE ON WRITE OBJECT
	/**
	 * Carries the image through serialisation: beforePut fills it, afterPut clears it,
	 * afterGetcopy reads the image back out.
	 */
	ImageIcon icon;
	String shapeFile = "ayumi.png";
	/**
	 * A null value makes draw build the transform lazily on the next paint.
	 */
	AffineTransform affine;

	// WE REUSE IMAGES HERE // IGNORE ON WRITE OBJECT
	static HashMap<String,Image> images = new HashMap<String,Image>();

	static {
		try {
			// Cloning keeps the entries added below out of the OxObject table while inheriting all
			// of its commands.
			HashMap<String, Method> m = (HashMap<String, Method>) methstab.get("OxObject" ).clone();
			methstab.put("OxTurtle", m);
			m.put("多重衝突", OxTurtle.class.getMethod( "setMultiCollision", margs ));
			m.put("laststep?", OxTurtle.class.getMethod( "getLastStep", margs ));
			m.put("show?", OxTurtle.class.getMethod("showp", margs));
			m.put("imagecachedisabled", OxTurtle.class.getMethod( "imageCacheDisabled", margs ));
			m.put("imagecacheenabled", OxTurtle.class.getMethod( "imageCacheEnabled", margs ));
			// The same table is also registered under the alias "turtle".
			CmdAlias.set(OxTurtle.class, "turtle" , m);
		} catch ( Exception ex ) {
			// A failed lookup is only printed, so entries put before the failure stay registered.
			UI.printErr( ex.toString());
		}
	}

	/**
	 * Sets only parent, canvas and name; path, pa and img stay null here, and afterGetcopy is what
	 * later supplies path, img and canvas.
	 */
	public OxTurtle(TurtleCanvas c) {
		super();
		parent = OxRoot.getRoot();
		cname = "OxTurtle";
		canvas = c;
		affine = null;
	}

	/**
	 * Order matters: the trail is started before the turtle joins the canvas, and the image is
	 * loaded before setArea needs its size.
	 */
	public OxTurtle(OxObject p,float x,float y,float t,double d,OxColor c,boolean pd,
			Image im, boolean v,TurtleCanvas cnv) {
		super();
		parent = p;
		cname = "OxTurtle";
		setSelfProp();

		xpos = x;
		ypos = y;
		thick = t;
		degree = d;
		if ( c != null ) {
			color = c;
		}
		else {
			// Falls back to the colour named 黒 when no colour is given.
			color = new OxColor("黒");
		}
		pendown = pd;
		if ( im != null ) {
			img = im;
		}
		visible = v;

		if ( path == null ) path = new GeneralPath();
		path.moveTo(xpos, ypos);
		pa = new PathArray();
		// The point list starts at the current position, as pathInit starts it.
		pa.add(xpos,ypos);

		canvas = cnv;
		canvas.addContent(this);

		// Only loads when no image was passed, so a copy reuses its source's image.
		if ( img == null ) loadImage();
		
		setArea();
		update();
	}

	  /** Loads the shape image from a JAR resource, a local file, a URL or an icon service. */
    private void loadImage() {
    	// Sources are tried in order: cache, JAR resource, file in the current directory, file
    	// path as given, http(s) URL, then names starting with '@'; the first image found is
    	// stored in images and ends the method.
    	boolean success = true;
    	Image tmp_img = images.get(shapeFile);
    	if ( tmp_img != null ) {
    		this.img = tmp_img;
    		// The cache hit does not return, so the later sources are still tried and may replace
    		// this image.
    		if ( !imagecache ) this.img.flush();
    	}

    	//Try loading as resource
      String imagePath = "image/" + shapeFile;
      // Resources are looked up under "image/" through this class's loader.
      ImageIcon icon = loadImageIcon( imagePath );
      if ( icon != null ) {
      	this.img = icon.getImage();
      	if ( this.img != null ) {
      		this.images.put(shapeFile, this.img);
      		return;
      	}
      }

      //Try loading as local file (awt)
      if ( shapeFile.contains("http://") || shapeFile.contains("https://") || shapeFile.indexOf("@") == 0 ) {
      	// Do nothing
      }
      else {
	      success = true;
	      // Reached only for names that are not URLs and do not start with '@'; the name is
	      // resolved against the UI's current directory.
	      imagePath = UI.defaultmain.getCurrentDirectory() + File.separator + shapeFile;
	      if ( new File(imagePath).exists() ) {
	      	this.img = canvas.getToolkit().getImage( imagePath );
	        MediaTracker tracker = new MediaTracker( canvas );
	        tracker.addImage(this.img, 1);
	        try {
	          // Blocks until the image finishes loading; only an interruption marks failure and
	          // lets the next source be tried.
	          tracker.waitForID(1);
	        } catch (InterruptedException e) {
            success = false;
	        }
	        if ( success ) {
	          images.put(shapeFile, this.img );
	          return;
	        }
	      }
      }

      //Try loading as local file (awt), ignoring current directory.
      if ( shapeFile.contains("http://") || shapeFile.contains("https://") || shapeFile.indexOf("@") == 0 ) {
      	// Do nothing
      }
      else {
	      success = true;
	      // Second file attempt uses the name as given, so an absolute path or one relative to the
	      // process working directory also works.
	      imagePath = shapeFile;
	      if ( new File(imagePath).exists() ) {
	      	this.img = canvas.getToolkit().getImage( imagePath );
	        MediaTracker tracker = new MediaTracker( canvas );
	        tracker.addImage(this.img, 2);
	        try {
	          tracker.waitForID(2);
	        } catch (InterruptedException e) {
            success = false;
	        }
	        if ( success ) {
	          images.put(shapeFile, this.img );
	          return;
	        }
	      }
      }

      //Try loading as URL
      if ( shapeFile.contains("http://") || shapeFile.contains("https://") ) {
      	try {
            // Any exception from building the URL or reading it is swallowed and the next source
            // is tried.
            final URL url = new URL( shapeFile );
            final BufferedImage img = ImageIO.read( url );
            icon = new ImageIcon( img );
        } catch ( Exception ex ) {
        	//Do nothing;
        }
        if ( icon != null ) {
        	this.img = icon.getImage();
        	if ( this.img != null ) {
          	this.images.put(shapeFile, this.img );
        		return;
        	}
        }
      }

      //Try icon service for names starting with "@"
      if ( shapeFile.indexOf("@") == 0 ) {
      	// The text after the leading '@' is appended to a fixed service address.
      	String tfile = "https://twicon.example/twicon/" + shapeFile.substring(1);
      	try {
      		icon = new ImageIcon(new URL( tfile ));
      	}
      	catch(Exception ex) {
      		// Do nothing;
      	}
        if ( icon != null ) {
      		this.img = icon.getImage();
      		if ( this.img != null ) {
      			this.images.put(shapeFile, this.img );
      			return;
      		}
      	}
      }

  }

  /** Loads an image from a specified location inside client JAR archive using Java. */
  public ImageIcon loadImageIcon(final String f) {
      // Returns null when the class loader finds no resource at f.
      final ClassLoader loader = getClass().getClassLoader();
      URL url = loader.getResource(f);
      if ( url == null ) {
      	return null;
      }
      else {
      	return new ImageIcon(url);
      }
  }

	public String getTypeName() { return UI.getMsg("TurtleObjName"); }
	public String getValueStr() { return ""; }
	public String toString() { return getTypeName(); }

	public void update() {
		// Repaints the whole layered pane of the run frame; every state change ends here.
		UI.runframe.getLayeredPane().repaint();	}

	public void pentoggle() {	pendown = !pendown;	}

	/**
	 * Strokes the trail first and then the image on top, restoring the caller's paint and stroke;
	 * nothing, not even the trail, is drawn while img is null.
	 */
	public void draw(Graphics2D g) {

		if ( img != null ) {
			Color colorOrg = g.getColor();
			g.setPaint(color.getColor() );
			Stroke bsOrg = g.getStroke();
			g.setStroke( new BasicStroke(thick,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND) );
			g.draw(path);
			g.setPaint(colorOrg);
			g.setStroke(bsOrg);

			if ( affine == null ) {
				affine = new AffineTransform();
				// Size is read again only when it is still unknown.
				if ( w <= 0 || h <= 0 ) {
					w = img.getWidth(canvas);
					h = img.getHeight(canvas);
				}
				if ( w > 0 && h > 0 ) {
					double theta = -Math.toRadians(degree);
					affine.rotate(theta,xpos - (w * Math.cos(theta) - h * Math.sin(theta)) / 2
						, ypos - (w * Math.sin(theta) + h * Math.cos(theta)) / 2);
					affine.translate(xpos - (w * Math.cos(theta) - h * Math.sin(theta)) / 2
						, ypos - (w * Math.sin(theta) + h * Math.cos(theta)) / 2);
				}
			}

			// A hidden turtle still draws its trail; only the image is skipped.
			if ( visible ) g.drawImage(img,affine,canvas);
			g.setStroke(bsOrg);
		}
	}

	// getter/setter

	public OxObject setDirection(OxObject ctx,OxObject[] args) {
		// A wrong argument count or a non-numeric argument is silently ignored.
		if ( args.length == 1 && isToNumber(args[0])) {
			degree = this.toDouble(args[0]);
			setArea();
			update();
		}
		return this;
	}

	public OxObject getDirection(OxObject ctx,OxObject[] args) {
		// Java's % keeps the sign: a heading of -90 returns -90, 450 returns 90.
		return new OxNumber( (degree % 360) );
	}

	public OxObject getX(OxObject ctx,OxObject[] args) {
		return new OxNumber(xpos);
	}

	public OxObject getY(OxObject ctx,OxObject[] args) {
		return new OxNumber(-ypos);
	}

	public OxObject getLastStep(OxObject ctx,OxObject[] args) {
		return new OxNumber( lastStep );
	}

	// behaviors

	public OxObject imageCacheDisabled(OxObject ctx,OxObject[] args) {
		imagecache = false;
		return this;
	}

	public OxObject imageCacheEnabled(OxObject ctx,OxObject[] args) {
		imagecache = true;
		return this;
	}

	public OxObject back( OxObject ctx,OxObject[] args ) {
		if ( args.length == 1 && isToNumber(args[0]) ) {
			// Backing up is a forward move with negated length, so lastStep ends up negative.
			fwd( - this.toDouble(args[0]));
		}
		return this;
	}

	public OxObject forward( OxObject ctx, OxObject[] args ) {
		if ( args.length == 1 && isToNumber(args[0]) ) {
			fwd( this.toDouble(args[0] ));
		}
		return this;
	}

	void fwd( double len ) {
		// Screen y grows downward, so theta is negated: at degree 90 and len 10, x changes by 0
		// and y by -10, moving the turtle up the screen.
		double theta = -Math.toRadians(degree);
		xpos += (float)(len * Math.cos(theta));
		ypos += (float)(len * Math.sin(theta));
		if (pendown) {
			path.lineTo(xpos, ypos);
			pa.add(xpos,ypos);
		} else {
			// With the pen up, a trail of two or more points keeps its drawing and starts a new
			// subpath; a trail holding only its start point is reset to the new position instead.
			if ( pa.xa.size() >= 2 ) {
				path.moveTo(xpos, ypos);
			} else {
				pathInit();
			}
		}
		setArea();
		update();
		lastStep = len;
		canvas.moved(this);
	}

	public OxObject leftTurn(OxObject ctx, OxObject[] args) {
		if ( args.length == 1 && isToNumber(args[0]) ) {
			// Left passes a negated angle and turn subtracts it, so left 30 from 0 gives 30 while
			// right 30 gives -30.
			turn(- this.toDouble(args[0]) );
		}
		return this;
	}

	public OxObject rightTurn( OxObject ctx, OxObject[] args ) {
		if ( args.length == 1 && isToNumber(args[0]) ) {
			turn(this.toDouble(args[0]) );
		}
		return this;
	}

	void turn(double d) {
		degree -= d;
		setArea();
		update();
	}

	public OxObject setShape( OxObject ctx, OxObject[] args  ) {
		if ( args.length == 1 ) {
			// Any argument is accepted and turned into a file name with toString.
			shapeFile = args[0].toString();
			loadImage();
			setArea();
			update();
		}
		return this;
	}

	public OxObject pendown( OxObject ctx,OxObject[] args ) {
  		pendown = true;
   		update();
   		return this;
	}

	public OxObject penup( OxObject ctx,OxObject[] args ) {
	  	pendown = false;
	  	update();
	  	return this;
	}

	public OxObject makeFigure( OxObject ctx,OxObject[] args ) {
		// The figure receives the current path and point list; pathInit then gives the turtle new
		// ones, so later moves do not go into those just handed over.
		OxPath newpath = new OxPath(OxPath.getPrototype(), path, pa, canvas, thick, color);
		pathInit();
		update();
		if ( args.length >= 1 ) {
			// Extra arguments are passed on to fill on the new figure.
			return newpath.fill(ctx,args);
		} else {
			return newpath;
		}
	}
	public void pathInit() {
		path = new GeneralPath();
		path.moveTo(xpos,ypos);
		pa = new PathArray();
		pa.add(xpos,ypos);

	}
	public OxObject closePath( OxObject ctx,OxObject[] args ) {
		// After closePath the current point is the start of the subpath, so the turtle jumps back
		// to where that subpath began.
		path.closePath();
		pa.close();
		xpos = (float)path.getCurrentPoint().getX();
		ypos = (float)path.getCurrentPoint().getY();
		setArea();
		update();
		canvas.moved(this);
		return this;
	}

	public OxObject moveToFront( OxObject ctx,OxObject[] args ) {
		canvas.moveToFront(this);
		return this;
	}

	public OxObject movetocenter( OxObject ctx,OxObject[] args ) {
		// Goes through setPos, so with the pen down a line is drawn to the origin.
		setPos(0,0);
		return this;
	}

	public OxObject move(OxObject ctx,OxObject[] args) {
		if ( args.length == 2 && isToNumber(args[0]) && isToNumber(args[1]) ) {
			double x = this.toDouble(args[0]);
			// Relative move; the y offset is negated for screen coordinates.
			double y = - this.toDouble(args[1]);
			xpos += (float)x;
			ypos += (float)y;
			if (pendown) {
				path.lineTo(xpos, ypos);
				pa.add(xpos,ypos);
			} else {
				if ( pa.xa.size() >= 2 ) {
					path.moveTo(xpos, ypos);
				} else {
					pathInit();
				}
			}
			setArea();
			update();
			canvas.moved(this);
		}
		return this;
	}

	public OxObject setPos(OxObject ctx,OxObject[] args) {
		if ( args.length == 2 && isToNumber(args[0]) && isToNumber(args[1]) ) {
			// Script y is negated before becoming screen y.
			return this.setPos(this.toDouble(args[0]), - this.toDouble(args[1]));
		}
		return this;
	}

	public OxObject setPos(double x,double y) {
		xpos = (float)x;
		ypos = (float)y;
		if (pendown) {
			path.lineTo(xpos, ypos);
			pa.add(xpos,ypos);
		} else {
			if ( pa.xa.size() >= 2 ) {
				path.moveTo(xpos, ypos);
			} else {
				pathInit();
			}
		}
		setArea();
		update();
		canvas.moved(this);
		return this;
	}

	public OxObject setScale(OxObject ctx,OxObject[] args) {
		// Scaling happens only when the result fits within the screen size; otherwise the image is
		// left as it was.
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		int dispW = (int)display.getWidth();
		int dispH = (int)display.getHeight();
		int imgW = img.getWidth(canvas);
		int imgH = img.getHeight(canvas);

		if ( args.length == 1 && isToNumber(args[0]) ||
				args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])) {
			if ( args.length == 1 ) {
				double vx = this.toDouble(args[0]);
				double vy = vx;
				// With one factor only the width is given and height -1 keeps the aspect ratio.
				if ( imgW * vx <= dispW && imgH * vy <= dispH)
					img = img.getScaledInstance((int)(imgW * vx), -1, 0);
			}
			else {
				double vx = this.toDouble(args[0]);
				double vy = this.toDouble(args[1]);
				if ( imgW * vx <= dispW && imgH * vy <= dispH)
					img = img.getScaledInstance((int)(imgW * vx), (int)(imgH * vy), Image.SCALE_SMOOTH);
			}
			// Waits for the scaled image so setArea reads its real size.
			MediaTracker tracker = new MediaTracker( canvas );
			tracker.addImage(img, 1);
			try {
				tracker.waitForID(1);
			} catch (InterruptedException e) {
			}
			setArea();
			update();
		}
		return this;
	}

	public OxObject make(OxObject ctx,OxObject[] args) {
		// make parents the new turtle to this turtle, while copy uses this turtle's own parent.
		return copy_sub(this);
	}

	public OxObject copy(OxObject ctx,OxObject[] args) {
		return copy_sub(parent);
	}

	OxObject copy_sub(OxObject p) {
		// The new turtle is always visible and shares this turtle's image, colour object and
		// canvas.
		OxTurtle nt = new OxTurtle(p,xpos,ypos,thick,degree,
				color,pendown, img, true, canvas);
		nt.setArea();
		return nt;
	}


	public OxObject lineThick(OxObject ctx,OxObject[] args) {
		if ( args.length == 1 && isToNumber(args[0])) {
			thick = (float)this.toDouble(args[0]);
			update();
		}
		return this;
	}

	public OxObject lineColor(OxObject ctx,OxObject[] args) {
		if ( args.length == 1 ) {
			// Non-colour arguments are ignored, but the pane is still repainted.
			if ( args[0] instanceof OxColor ) {
				color = (OxColor) args[0];
			}
		}
		update();
		return this;
	}

	public OxObject hide( OxObject ctx,OxObject[] args ) {
		if ( isVisible() ) {
			setVisible(false);
			// Hiding also removes the turtle from the canvas contents; show adds it back.
			canvas.removeContent(this);
			update();
		}
		return this;
	}

	public OxObject show( OxObject ctx,OxObject[] args ) {
		if ( !isVisible() ) {
			setVisible(true);
			// The hit area is not kept while hidden, so it is rebuilt at the current position.
			setArea();
			canvas.addContent(this);
			update();
		}
		return this;
	}

	public Area getArea() {
		return area;
	}

	private void setArea() {
		// Centres the image on the turtle and rotates it by the heading. Example: w = h = 40 at
		// (0,0), degree 90 gives theta = -π/2 and anchor (-20, 20); translating then rotating
		// about the anchor maps the image corners to (-20,20) and (20,-20), a square centred on
		// the turtle.
		w = img.getWidth(canvas);
		h = img.getHeight(canvas);
		if ( w > 0 && h > 0 ) {
			affine = new AffineTransform();
			double theta = -Math.toRadians(degree);
			affine.rotate(theta,xpos - (w * Math.cos(theta) - h * Math.sin(theta)) / 2
				, ypos - (w * Math.sin(theta) + h * Math.cos(theta)) / 2);
			affine.translate(xpos - (w * Math.cos(theta) - h * Math.sin(theta)) / 2
				, ypos - (w * Math.sin(theta) + h * Math.cos(theta)) / 2);

			// The hit area is only rebuilt while visible, so bounds then comes from the last area
			// computed.
			if ( visible )
				area = new Area(new Rectangle(w, h)).createTransformedArea(affine);
			bounds = area.getBounds2D();
		}
	}

	public void beforePut() {
		if ( icon == null ) {
			// Wraps the image in an icon before the object is stored.
			icon = new ImageIcon(img);
		}
		else {
			icon.setImage(img);
		}
	}

	public void afterPut() {
		icon = null;
	}

  public void afterGetcopy(UI f) {
  	// Zeroing w and h forces setArea to read the restored image's size; the drawing path restarts
  	// at the current position, while pa keeps its stored points.
  	h = 0;
  	w = 0;
		img = icon.getImage();
		setArea();
		// draw() uses below values, so we must init them.
   	path = new GeneralPath();
		path.moveTo(xpos, ypos);
    canvas = f.getCanvas();
    canvas.addContent(this);
		update();
 }
}
