/*
 * Wraps a single-line Swing text field as a scriptable GUI object. Pressing Enter in it runs the
 * script block registered as its click handler on a new thread, and passes the field's current
 * text to that block. The Swing field is transient, so beforePut saves its text into `text`, and
 * afterGetcopy builds a new field from the saved text and styling. make and copy produce styled
 * clones whose text is either given as an argument or taken from this field.
 */
package o3;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class OxTxtFld extends OxGUI {
	// インスタンス変数
	private static final long serialVersionUID = 5288580812411460436L;
	/**
	 * Not serialised. Between beforePut and afterGetcopy the field's contents live only in `text`.
	 */
	transient MyJTextField jfld;
	String text;
	Color fclr;
	Color bclr;
	Font fnt;
	OxTxtFld fld = this;
	String eventStr;
	/**
	 * Holds the most recently started Enter-handler thread; each such thread is also added to
	 * UI.thtbl.
	 */
	transient Thread th;
	
	// メソッド表とコマンド別名の登録
	static {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> ht = (HashMap<String, Method>)methstab.get("OxObject").clone();
			methstab.put("OxTxtFld", ht);
			ht.put("show?", OxTxtFld.class.getMethod("showp", margs));
			ht.put("focus", OxTxtFld.class.getMethod("setFocus", margs));
			CmdAlias.set(OxTxtFld.class, "guiField", ht);
		}
		catch (Exception ex) { UI.printErr(ex.toString()); }
	}
	
	/**
	 * Default constructor: a 24-point font and default position and size. The field reaches the
	 * canvas only through guiShow.
	 */
	public OxTxtFld(TurtleCanvas pnl) {
		parent = OxRoot.getRoot(); cname = "OxTxtFld"; setSelfProp();
		panel = pnl; 
		jfld = new MyJTextField(); x = x_org; y = y_org; w = w_org; h = h_org;
		jfld.setText("");
		setXY(jfld); jfld.setSize(w, h);
		fclr = new Color(0, 0, 0); jfld.setForeground(fclr);
		if (UI.useColoredButton()) { bclr = new Color(255, 255, 128); }
		else { bclr = new Color(255, 255, 255); }
		jfld.setBackground(bclr);
		fnt = new Font(UI.getFontName(), Font.PLAIN, 24); jfld.setFont(fnt);
		setPreferredSize(jfld, w, h);
		guiparts = jfld;
	}
	
	/**
	 * Unlike the text area, this constructor applies the font it is given.
	 */
	public OxTxtFld(OxObject pt, String txt, int ox, int oy, int ow, int oh, Color orig_fclr, Color orig_bclr, Font orig_fnt,TurtleCanvas pnl) {
		parent = pt;
		cname = "OxTxtFld"; setSelfProp();
		panel = pnl;
		jfld = new MyJTextField();
		setPosition();
		w = ow; h = oh; fclr = orig_fclr; bclr = orig_bclr; fnt = orig_fnt;
		jfld.setText(txt);
		setXY(jfld); jfld.setSize(w, h);
		jfld.setForeground(fclr); jfld.setBackground(bclr); jfld.setFont(fnt);
		setPreferredSize(jfld, w, h);
		guiparts = jfld;
	}
	
	public OxObject hide(OxObject ctx, OxObject[] args) { setVisible(false); jfld.setVisible(false); panel.repaint(); return this; }
	public OxObject show(OxObject ctx, OxObject[] args) { setVisible(true); jfld.setVisible(true); return this; }
	public void guiShow() { setVisible(true); panel.add(jfld); panel.addGuiContent(this); panel.repaint(); }
	public String getTypeName() { return UI.getMsg("FieldObjName"); }
	public String getValueStr() { return toString(); }
	/**
	 * Falls back to the saved text while the Swing field is absent, as happens after
	 * deserialisation and before afterGetcopy.
	 */
	public String toString() { if (jfld == null) { return text; } return jfld.getText(); }
	public OxObject setPos(OxObject ctx, OxObject[] args) { return setLocation(jfld, ctx, args); }
	public OxObject move(OxObject ctx, OxObject[] args) { return move(jfld, ctx, args); }
	public OxObject moveRight(OxObject ctx, OxObject[] args) { return moveRight(jfld, ctx, args); }
	public OxObject moveDown(OxObject ctx, OxObject[] args) { return moveDown(jfld, ctx, args); }
	public OxObject setSize(OxObject ctx, OxObject[] args) { return setSize(jfld, ctx, args); }
	public OxObject setFontSize(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) {
			fnt = new Font(UI.getFontName(), Font.PLAIN, toInt(args[0]));
			jfld.setFont(fnt); setPreferredSize(jfld, w, h);
		}
		return this;
	}
	public OxObject fill(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && (args[0] instanceof OxColor)) { bclr = ((OxColor)args[0]).getColor(); }
		else if (args.length == 3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
			bclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2])); 
		}
		else if (args.length == 1) { bclr = (new OxColor(args[0].toString())).getColor(); }
		jfld.setBackground(bclr);
		return this;
	}
	public OxObject setStrColor(OxObject ctx, OxObject[] args) {
		if (args.length == 1 && (args[0] instanceof OxColor)) { fclr = ((OxColor)args[0]).getColor(); }
		else if (args.length == 3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) { 
			fclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2])); 
		}
		else if (args.length == 1) { fclr = (new OxColor(args[0].toString())).getColor(); }
		jfld.setForeground(fclr);
		return this;
	}
	public OxObject getText(OxObject ctx, OxObject[] args) { return new OxString(jfld.getText()); }
	/**
	 * Replaces the text, but only when exactly one argument is passed; any other count leaves the
	 * field unchanged.
	 */
	public OxObject setText(OxObject ctx, OxObject[] args) {
		if (args.length == 1) { jfld.setText(args[0].toString()); setPreferredSize(jfld, w, h); }
		return this;
	}
	public OxObject clear(OxObject ctx, OxObject[] args) { jfld.setText(""); setPreferredSize(jfld, w, h); return this; }
	public OxObject setLabel(OxObject ctx, OxObject[] args) {
		if (args.length == 1) { jfld.setBorder(new TitledBorder(args[0].toString())); setPreferredSize(jfld, w, h); }
		return this;
	}
	/**
	 * Empty text counts as 0, and non-numeric, non-empty text is left untouched. The step defaults
	 * to 1. Examples: "5" with increment(3) becomes "8", and "" becomes "1".
	 */
	public OxObject increment(OxObject ctx, OxObject[] args) {
		int n = 0; int inc = 1;
		if (isToNumber(new OxString(jfld.getText()))) { n = Integer.valueOf(jfld.getText()); }
		else if (! jfld.getText().equals("")) { return this; }
		if (args.length > 0 && isToNumber(args[0])) { inc = toInt(args[0]); }
		jfld.setText(String.valueOf(n + inc));
		return this;
	}
	/**
	 * Mirrors increment but subtracts the step: "5" with decrement(2) becomes "3", and "" becomes
	 * "-1".
	 */
	public OxObject decrement(OxObject ctx, OxObject[] args) { 
		int n = 0; int inc = 1;
		if (isToNumber(new OxString(jfld.getText()))) { n = Integer.valueOf(jfld.getText()); }
		else if (! jfld.getText().equals("")) { return this; }
		if (args.length > 0 && isToNumber(args[0])) { inc = toInt(args[0]); }
		jfld.setText(String.valueOf(n - inc));
		return this;
	}
	public OxObject setFocus(OxObject ctx, OxObject[] args) { jfld.requestFocusInWindow(); return this; }
	// OxObjectのmakeメソッドをオーバーライド
	public OxObject make(OxObject ctx, OxObject[] args) { 
		OxTxtFld nb;
		if (args.length >= 1 && ! (args[0] instanceof OxUndef)) {
			nb = new OxTxtFld(this, args[0].toString(), x, y, w, h, fclr, bclr, fnt, panel);
		}
		else { nb = new OxTxtFld(this, jfld.getText(), x, y, w, h, fclr, bclr, fnt, panel); }
		nb.guiShow();
		return nb;
	}
	// OxObjectのcopyメソッドをオーバーライド
	public OxObject copy(OxObject ctx, OxObject[] args) {
		OxTxtFld nb;
		if (args.length >= 1 && ! (args[0] instanceof OxUndef)) {
			nb = new OxTxtFld(parent, args[0].toString(), x, y, w, h, fclr, bclr, fnt, panel);
		}
		else { nb = new OxTxtFld(parent, jfld.getText(), x, y, w, h, fclr, bclr, fnt, panel); }
		nb.guiShow(); if (! isVisible()) { nb.hide(ctx, args); }
		return nb;
	}
	public void resetXY() { setXY(jfld); }
	/**
	 * Saves the live text before the transient field is dropped during storage.
	 */
	public void beforePut() { text = jfld.getText(); }
	/**
	 * A new field starts with default styling, so the saved size, colours and font are applied
	 * again after it is added to the new panel.
	 */
	public void afterGetcopy(UI f) {
		panel = f.getPanel(); jfld = new MyJTextField(); jfld.setText(text);
		guiShow();
		setXY(jfld); jfld.setSize(w, h);
		jfld.setForeground(fclr); jfld.setBackground(bclr); jfld.setFont(fnt); setPreferredSize(jfld, w, h);
	}
	
	// inner classの定義
	class MyJTextField extends JTextField {
		private static final long serialVersionUID = -697115032459197305L;
		FieldExec ex = null;
		public MyJTextField() { super(); enableEvents(AWTEvent.KEY_EVENT_MASK); }
		protected void processKeyEvent(KeyEvent e) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				int code = e.getKeyCode();
				switch (code) {
					case KeyEvent.VK_ENTER:
						// The handler name is looked up again on every Enter press, and it runs
						// only if the property it names holds a block.
						eventStr = getClickMethod(fld);
						OxObject b = getProp(eventStr);
						if (b instanceof OxBlock) {
							// One FieldExec is created lazily and reused, but each Enter press
							// starts a new thread.
							if (ex == null) { ex = new FieldExec(fld); }
							th = new Thread(ex); UI.thtbl.add(th); th.start(); 
						}
						break;
				}
			}
			super.processKeyEvent(e);
		}
	}
	
	class FieldExec implements Runnable {
		OxTxtFld parent;
		FieldExec(OxTxtFld p) { parent = p; }
		/**
		 * Reads eventStr and the field text when the thread runs, so it sends the most recent
		 * handler name and the current contents as a single string argument.
		 */
		public void run() { send(eventStr, new OxObject[] { new OxString(jfld.getText()) }); }
	}
}
