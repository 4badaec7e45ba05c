/*
 * Wraps a Swing text area inside a scroll pane so that scripts can drive it as a multi-line text
 * box, or as a read-only list that adds line breaks by itself. The static block gives the class
 * its own method table and a command alias. After either constructor, guiShow must run to put the
 * scroll pane on the canvas. Script calls then append, overwrite or read the text, restyle the
 * area, or clone it through make and copy. The scroll pane, not the text area, is the component
 * that gets positioned, sized and added.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class OxTxtArea extends OxGUI {
	// インスタンス変数
	private static final long serialVersionUID = 5288580812411460436L;
	JTextArea jarea;
	JScrollPane spn;
	Color fclr;
	Color bclr;
	Font fnt;
	OxTxtArea area = this;
	String eventStr;
	boolean isList;
	boolean auto_nl;
	
	// メソッド表とコマンド別名の登録
	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> ht = (HashMap<String, Method>)methstab.get("OxObject").clone();
			methstab.put("OxTxtArea", ht);
			ht.put("show?", OxTxtArea.class.getMethod("showp", margs));
			ht.put("focus", OxTxtArea.class.getMethod("setFocus", margs));
			CmdAlias.set(OxTxtArea.class, "guiArea", ht);
		}
		catch (Exception ex) { UI.printErr(ex.toString()); }
	}
	
	/**
	 * Default constructor: position and size come from the *_org defaults, and nothing is added to
	 * the panel until guiShow. A list starts read-only with automatic newlines.
	 */
	public OxTxtArea(TurtleCanvas pnl, boolean list) {
		cname = "OxTxtArea"; setSelfProp();
		panel = pnl; parent = OxRoot.getRoot();
		jarea = new JTextArea();
		spn = new JScrollPane(jarea);
		x = x_org; y = y_org; w = w_org; h = h_org;
		jarea.setText("");
		setXY(spn); spn.setSize(w, h);
		fclr = new Color(0, 0, 0); jarea.setForeground(fclr);
		// The coloured background is used only for editable areas, and only when coloured buttons
		// are enabled; lists always get white.
		if (UI.useColoredButton() && ! list) { bclr = new Color(245, 245, 160); }
		else { bclr = new Color(255, 255, 255); }
		jarea.setBackground(bclr);
		fnt = new Font("Monospaced", Font.PLAIN, 14); 
		jarea.setFont(fnt);
		setPreferredSize(spn, w, h);
		// guiparts holds the scroll pane, which is the component the shared positioning code moves
		// and sizes.
		guiparts = spn;
		auto_nl = false; isList = list;
		if (list) { autoNewLine(true); readOnly(); }
	}
	
	/**
	 * Constructor used by make and copy to carry over size, colours, newline mode and list flag.
	 * The area always displays UI.fixedFont, even though orig_fnt is stored in fnt.
	 */
	public OxTxtArea(OxObject pt, String txt, int ox, int oy, int ow, int oh, Color orig_fclr, Color orig_bclr, Font orig_fnt, boolean nl, boolean list, TurtleCanvas pnl) {
		parent = pt;
		cname = "OxTxtArea"; setSelfProp();
		panel = pnl;
		jarea = new JTextArea();
		spn = new JScrollPane(jarea);
		setPosition();
		w = ow; h = oh; fclr = orig_fclr; bclr = orig_bclr; fnt = orig_fnt;
		jarea.setText(txt);
		// The shared fixed font is created once, on first use. On a Mac a bundled TrueType font is
		// loaded from the classpath and registered, so that it can then be requested by family
		// name.
		if (UI.fixedFont == null) {
			if (UI.isMac()) {
				Font migmix = null;
				InputStream is = null;
				try {
					is = this.getClass().getClassLoader().getResourceAsStream("lib/migmix-1m-regular.ttf");
					migmix = Font.createFont(Font.TRUETYPE_FONT, is);
					is.close();
				}
				catch (Exception ex) { ex.printStackTrace(); }
				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				ge.registerFont(migmix);
				UI.fixedFont = new Font("MigMix 1M", Font.PLAIN, 14);
			}
			else { UI.fixedFont = new Font("Monospaced", Font.PLAIN, 14); }
		}
		jarea.setFont(UI.fixedFont);
		setXY(spn); spn.setSize(w, h);
		jarea.setForeground(fclr); jarea.setBackground(bclr);
		// Moving the caret to the end of the document scrolls the view to the last line.
		jarea.setCaretPosition(jarea.getDocument().getLength());
		setPreferredSize(spn, w, h);
		guiparts = spn;
		auto_nl = nl; isList = list;
		if (list) { autoNewLine(true); readOnly(); }
	}
	
	/**
	 * The panel is repainted so that the area the hidden pane covered is redrawn; show only
	 * toggles visibility and does not add anything to the panel.
	 */
	public OxObject hide(OxObject ctx, OxObject[] args) { setVisible(false); spn.setVisible(false); jarea.setVisible(false); panel.repaint(); return this; }
	public OxObject show(OxObject ctx, OxObject[] args) { setVisible(true); spn.setVisible(true); jarea.setVisible(true); return this; }
	public void guiShow() { setVisible(true); panel.add(spn); spn.revalidate(); panel.addGuiContent(this); panel.repaint(); }
	public String getTypeName() { if (isList) { return UI.getMsg("ListObjName"); } return UI.getMsg("AreaObjName"); }
	public String getValueStr() { return toString(); }
	public String toString() { return jarea.getText(); }
	public OxObject setPos(OxObject ctx, OxObject[] args) { return setLocation(spn, ctx, args); }
	public OxObject move(OxObject ctx, OxObject[] args) { return move(spn, ctx, args); }
	public OxObject moveRight(OxObject ctx, OxObject[] args) { return moveRight(spn, ctx, args); }
	public OxObject moveDown(OxObject ctx, OxObject[] args) { return moveDown(spn, ctx, args); }
	public OxObject setSize(OxObject ctx, OxObject[] args) { return setSize(spn, ctx, args); }
	public OxObject setFontSize(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) { fnt = new Font(UI.getFontName(), Font.PLAIN, toInt(args[0])); jarea.setFont(fnt); setPreferredSize(jarea, w, h); }
		return this;
	}
	public OxObject fill(OxObject ctx, OxObject[] args) { 
		if (args.length == 1 && (args[0] instanceof OxColor)) { bclr = ((OxColor)args[0]).getColor(); }
		else if (args.length == 3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
			bclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2])); 
		}
		else if (args.length == 1) { bclr = (new OxColor(args[0].toString())).getColor(); }
		jarea.setBackground(bclr);
		return this;
	}
	public OxObject setStrColor(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && (args[0] instanceof OxColor)) { fclr = ((OxColor)args[0]).getColor(); }
		else if (args.length == 3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) { 
			fclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2])); 
		}
		else if (args.length == 1) { fclr = (new OxColor(args[0].toString())).getColor(); }
		jarea.setForeground(fclr);
		return this;
	}
	/**
	 * Line numbers are 1-based. Example: for text "a\nb", getText(2) returns "b". A number outside
	 * 1 to the line count, or a missing argument, returns the whole text. String.split drops
	 * trailing empty lines, so "a\nb\n" counts as two lines.
	 */
	public OxObject getText(OxObject ctx, OxObject[] args) {
		String[] s; int line;
		if (args.length > 0 && isToNumber(args[0])) {
			s = jarea.getText().split("\n");
			line = toInt(args[0]);
			if (line > 0 && line <= s.length) { return new OxString(s[line - 1]); }
		}
		return new OxString(jarea.getText()); 
	}
	/**
	 * Appends to the existing text instead of replacing it, and skips undefined values. Each array
	 * element is always followed by a newline, while a plain argument gets one only when auto_nl
	 * is set. Example: with text "x" and auto_nl false, setText("a","b") gives "xab".
	 */
	public OxObject setText(OxObject ctx, OxObject[] args) { 
		String data = jarea.getText();
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof OxUndef) { continue; }
			else if (args[i] instanceof OxArray) {
				Vector<OxObject> v = ((OxArray)args[i]).value;
				for (int j = 0; j < v.size(); j++) {
					if (!(v.get(j) instanceof OxUndef)) { data += v.get(j).toString(); data += "\n"; }
				}
			}
			else { data += args[i].toString(); if (auto_nl) { data += "\n"; } }
		}
		jarea.setText(data); jarea.setCaretPosition(jarea.getDocument().getLength());
		setPreferredSize(jarea, w, h);
		return this;
	}
	/**
	 * Replaces all of the text. Every piece, whether plain or from an array, ends with a newline
	 * whatever auto_nl is, so overWrite("a") leaves "a\n".
	 */
	public OxObject overWrite(OxObject ctx, OxObject[] args) {
		String str = "";
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof OxUndef) { continue; }
			else if (args[i] instanceof OxArray) {
				Vector<OxObject> v = ((OxArray)args[i]).value;
				for (int j = 0; j < v.size(); j++) { 
					if (!(v.get(j) instanceof OxUndef)) { str += v.get(j).toString(); str += "\n"; }
				}
			}
			else { str += args[i].toString(); str += "\n"; }
		}
		jarea.setText(str); jarea.setCaretPosition(jarea.getDocument().getLength());
		setPreferredSize(jarea, w, h);
		return this;
	}
	public OxObject newLine(OxObject ctx, OxObject[] args) { jarea.setText(jarea.getText() + "\n"); jarea.setCaretPosition(jarea.getDocument().getLength()); setPreferredSize(jarea, w, h); return this; }
	public OxObject clear(OxObject ctx, OxObject[] args) { jarea.setText(""); setPreferredSize(jarea, w, h); return this; }
	public OxObject readOnly(OxObject ctx, OxObject[] args) { readOnly(); return this; }
	void readOnly() { jarea.setEditable(false); setPreferredSize(jarea, w, h); }
	public OxObject readWrite(OxObject ctx, OxObject[] args) { readWrite(); return this; }
	void readWrite() { jarea.setEditable(true); setPreferredSize(jarea, w, h); }
	/**
	 * Any call that does not pass an explicit false turns automatic newlines on, and that includes
	 * a non-boolean argument.
	 */
	public OxObject autoNewLine(OxObject ctx, OxObject[] args) {
		boolean nl = true;
		if (args.length > 0 && (args[0] instanceof OxBoolean) && ! ((OxBoolean)args[0]).booleanValue()) { nl = false; }
		autoNewLine(nl); return this;
	}
	void autoNewLine(boolean nl) { auto_nl = nl; }
	public OxObject setLabel(OxObject ctx, OxObject[] args) {
		if (args.length == 1) { jarea.setBorder(new TitledBorder(args[0].toString())); setPreferredSize(jarea, w, h); }
		return this;
	}
	public OxObject setFocus(OxObject ctx, OxObject[] args) { jarea.requestFocusInWindow(); return this; }
	// OxObjectのmakeメソッドをオーバーライド
	public OxObject make(OxObject ctx, OxObject[] args) { 
		String data = jarea.getText();
		if (args.length >= 1) { data = ""; }
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof OxUndef) { continue; }
			else if (args[i] instanceof OxArray) {
				Vector<OxObject> v = ((OxArray)args[i]).value;
				for (int j = 0; j < v.size(); j++) {
					if (!(v.get(j) instanceof OxUndef)) { data += v.get(j).toString(); data += "\n"; }
				}
			}
			else { data += args[i].toString(); data += "\n"; }
		}
		// The area is created empty and the text is set afterwards, so that the caret can then be
		// moved to the end of it.
		OxTxtArea nb = new OxTxtArea(this, "", x, y, w, h, fclr, bclr, fnt, auto_nl, isList, panel);
		nb.jarea.setText(data); nb.jarea.setCaretPosition(nb.jarea.getDocument().getLength());
		nb.guiShow();
		return nb; 
	}
	// OxObjectのcopyメソッドをオーバーライド
	public OxObject copy(OxObject ctx, OxObject[] args) {
		String data = jarea.getText();
		if (args.length >= 1) { data = ""; }
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof OxUndef) { continue; }
			else if (args[i] instanceof OxArray) {
				Vector<OxObject> v = ((OxArray)args[i]).value;
				for (int j = 0; j < v.size(); j++) {
					if (!(v.get(j) instanceof OxUndef)) { data += v.get(j).toString(); data += "\n"; }
				}
			}
			else { data += args[i].toString(); data += "\n"; }
		}
		OxTxtArea nb = new OxTxtArea(parent, "", x, y, w, h, fclr, bclr, fnt, auto_nl, isList, panel);
		nb.jarea.setText(data); nb.jarea.setCaretPosition(nb.jarea.getDocument().getLength());
		nb.guiShow();
		return nb; 
	}
	public void resetXY() { setXY(spn); }
	public void beforePut() { }
	/**
	 * Called after a stored copy is retrieved: the area is bound to the panel of the given UI and
	 * added to it again.
	 */
	public void afterGetcopy(UI f) { panel = f.getPanel(); guiShow(); }
}
