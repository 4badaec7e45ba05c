/*
 * The run canvas. It draws its graphics (turtles and figures) in order, the last on top, with the
 * origin at its centre, and an optional grid under them. GUI parts are Swing components placed on
 * it; they are placed again when it is resized. moved is the collision check: when a graphic with
 * a collision block moves, the block runs with each shown graphic whose area meets its own, or only
 * with the first unless it asked for multiple collisions.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Area;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TurtleCanvas extends JPanel
{
	private static final long serialVersionUID = -7400950346564049880L;

	Vector<OxGraphics> contents = new Vector<OxGraphics>();		// 描くもの（後ろほど手前）
	Vector<OxGUI> guiContents = new Vector<OxGUI>();			// 置いた部品
	Color grid;													// 方眼の色（null なら描かない）

	public TurtleCanvas()
	{
		super(null);
		setBackground(Color.white);
		setPreferredSize(new Dimension(800, 600));
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				for (OxGUI g : guiContents.toArray(new OxGUI[0])) {
					g.resetXY();
				}
			}
		});
	}

	//-----------------------------------------------
	// 描く
	//-----------------------------------------------
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(getWidth() / 2, getHeight() / 2);
		if (grid != null) {
			g2.setColor(grid);
			g2.setStroke(new BasicStroke(1));
			int w = getWidth() / 2, h = getHeight() / 2;
			for (int x = 0; x <= w; x += 50) {
				g2.drawLine(x, -h, x, h);
				g2.drawLine(-x, -h, -x, h);
			}
			for (int y = 0; y <= h; y += 50) {
				g2.drawLine(-w, y, w, y);
				g2.drawLine(-w, -y, w, -y);
			}
		}
		for (OxGraphics o : contents.toArray(new OxGraphics[0])) {
			o.draw(g2);
		}
		g2.dispose();
	}

	public void setGrid(Color c)
	{
		grid = c;
		repaint();
	}

	//-----------------------------------------------
	// 描くものの出し入れ
	//-----------------------------------------------
	public void addContent(OxGraphics o)
	{
		if (!contents.contains(o)) {
			contents.add(o);
		}
		repaint();
	}

	public void removeContent(OxGraphics o)
	{
		contents.remove(o);
		repaint();
	}

	public void moveToFront(OxGraphics o)
	{
		contents.remove(o);
		contents.add(o);
		repaint();
	}

	public void clearContent()
	{
		contents.clear();
		repaint();
	}

	public void addGuiContent(OxGUI g)
	{
		guiContents.add(g);
	}

	//-----------------------------------------------
	// 衝突を調べる
	//-----------------------------------------------
	public void moved(OxGraphics g)
	{
		OxObject blk = g.getProp(UI.getMsg("Collision"));
		if (!(blk instanceof OxBlock) || g.getArea() == null) {
			return;
		}
		for (OxGraphics o : contents.toArray(new OxGraphics[0])) {
			if (o == g || !o.isVisible() || o.getArea() == null) continue;
			Area a = new Area(g.getArea());
			a.intersect(o.getArea());
			if (!a.isEmpty()) {
				((OxBlock) blk).execute(g, new OxObject[] { o });
				if (!g.multiCollision) break;
			}
		}
	}

	//-----------------------------------------------
	// 画面を印刷する
	//-----------------------------------------------
	public void printScreen()
	{
		PrinterJob pjob = PrinterJob.getPrinterJob();
		pjob.setJobName(UI.getMsg("Title"));
		pjob.setPrintable(new Printable() {
			public int print(Graphics pg, PageFormat pf, int pageNum) {
				if (pageNum > 0) return Printable.NO_SUCH_PAGE;
				Graphics2D g2 = (Graphics2D) pg;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				double s = Math.min(1.0, Math.min(pf.getImageableWidth() / getWidth(), pf.getImageableHeight() / getHeight()));
				g2.scale(s, s);
				printAll(g2);
				return Printable.PAGE_EXISTS;
			}
		});
		try {
			if (pjob.printDialog()) {
				pjob.print();
			}
		} catch (PrinterException pe) {
			UI.defaultmain.myShowMessageDialog("Printer error" + pe, "Printer error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
