/*
 * Makes fields, text areas and lists from scripts and checks the Swing components behind them on
 * the canvas: location, size, border title, font, colours, editability and visibility. at turns a
 * script position into a component location. onCanvas requires a direct child of UI.tcanvas that
 * is showing, and part reads a name the last run assigned.
 */
package o3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class GuiTest extends UITest
{
	static OxObject part(String name)
	{
		return OxRoot.getRoot().getProp(name);
	}

	// 部品の左上：キャンバスの中央が原点、y は上向き
	static Point at(int x, int y)
	{
		// On an 800 by 600 canvas, at(-380, 280) is (20, 20).
		return new Point(UI.tcanvas.getWidth() / 2 + x, UI.tcanvas.getHeight() / 2 - y);
	}

	static boolean onCanvas(JComponent c)
	{
		return Arrays.asList(UI.tcanvas.getComponents()).contains(c) && c.isShowing();
	}

	@Test
	public void fieldIsPlacedStyledAndRunsItsBlockOnEnter() throws Exception
	{
		// This field is made in an earlier run; the count of four components below shows the
		// second run started without it.
		run("old = フィールド ! \"古い\" make.");
		String out = run(
			"f = フィールド ! \"こんにちは\" make.\n"
			+ "f ! \"名前\" setlabel 30 setfontsize \"赤\" setstrcolor (光 ! (\"赤\" ! mkcolor) (\"緑\" ! mkcolor) mix) fill.\n"
			+ "f:動作 = [|s| コンソール ! (\"入力:\" + s) puts].\n"
			+ "g = f ! make. g ! \"5\" settext 3 increment 1 decrement 0 128 0 setstrcolor (\"青\" ! mkcolor) fill.\n"
			+ "コンソール ! (g ! gettext) puts. g ! clear decrement.\n"
			+ "h = フィールド ! make. h ! 0 0 setpos 20 10 move 30 moveright 10 movedown 300 80 setsize hide.\n"
			+ "k = h ! copy. コンソール ! (h ! show?) (k ! show?) puts. k ! show. f ! focus.\n");
		// For g, 5 plus 3 minus 1 gives 7. h is hidden, and k, copied from the hidden h, is hidden
		// too until it is shown afterwards.
		assertEquals("7\n偽偽\n", out.replace("\r", ""));
		assertEquals(" ", error());
		OxTxtFld f = (OxTxtFld) part("f"), g = (OxTxtFld) part("g"), h = (OxTxtFld) part("h"), k = (OxTxtFld) part("k");
		assertEquals(4, UI.tcanvas.getComponentCount());
		assertTrue(onCanvas(f.jfld) && onCanvas(g.jfld) && onCanvas(k.jfld));
		assertFalse(h.jfld.isShowing());
		assertEquals("名前", ((TitledBorder) f.jfld.getBorder()).getTitle());
		assertEquals(30, f.jfld.getFont().getSize());
		assertEquals(Color.red, f.jfld.getForeground());
		assertEquals(Color.yellow, f.jfld.getBackground());
		// f sits at the default place, and g, made from f, is placed 50 lower. h goes to (0,0)
		// with setpos, (20,10) with move, (50,10) with moveright 30 and (50,0) with movedown 10.
		assertEquals(at(-380, 280), f.jfld.getLocation());
		assertEquals(at(-380, 230), g.jfld.getLocation());
		// After clear, decrement gives -1, so an emptied field counts as 0.
		assertEquals("-1", g.jfld.getText());
		assertEquals(new Color(0, 128, 0), g.jfld.getForeground());
		assertEquals(Color.blue, g.jfld.getBackground());
		assertEquals(at(50, 0), h.jfld.getLocation());
		assertEquals(300, h.jfld.getWidth());
		assertEquals(80, h.jfld.getHeight());
		SwingUtilities.invokeAndWait(() -> f.jfld.dispatchEvent(new KeyEvent(f.jfld, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		// The Enter key runs the field's block on another thread. Every thread in UI.thtbl is
		// joined, up to 20 s each, before the output is read.
		for (Thread t : UI.thtbl.toArray(new Thread[0])) {
			t.join(20000);
		}
		assertEquals("7\n偽偽\n入力:こんにちは\n", UITest.out.toString(StandardCharsets.UTF_8).replace("\r", ""));
	}

	@Test
	public void areaAppendsAndListIsReadOnly() throws Exception
	{
		String out = run(
			"a = テキストエリア ! make.\n"
			+ "a ! \"一\" settext true autonewline \"二\" (\"x,y\" ! \",\" split) settext newline.\n"
			+ "コンソール ! (a ! 3 gettext) \"|\" (a ! gettext) \"|\" puts.\n"
			+ "a ! \"メモ\" setlabel \"黄\" fill 0 0 128 setstrcolor 20 setfontsize -100 200 setpos 300 200 setsize.\n"
			+ "l = リスト ! \"甲\" \"乙\" make. l ! \"丙\" settext.\n"
			+ "b = a ! copy. b ! \"上書き\" overwrite readonly hide.\n"
			+ "c = l ! make. コンソール ! (b ! show?) (c ! 2 gettext) puts.\n");
		assertEquals("y|一二\nx\ny\n\n|\n偽乙\n", out.replace("\r", ""));
		assertEquals(" ", error());
		OxTxtArea a = (OxTxtArea) part("a"), l = (OxTxtArea) part("l"), b = (OxTxtArea) part("b"), c = (OxTxtArea) part("c");
		assertEquals(at(-100, 200), a.spn.getLocation());
		assertEquals(300, a.spn.getWidth());
		assertEquals(200, a.spn.getHeight());
		assertEquals("メモ", ((TitledBorder) a.jarea.getBorder()).getTitle());
		assertEquals(Color.yellow, a.jarea.getBackground());
		assertEquals(new Color(0, 0, 128), a.jarea.getForeground());
		assertEquals(20, a.jarea.getFont().getSize());
		assertTrue(a.jarea.isEditable());
		assertEquals("甲\n乙\n丙\n", l.jarea.getText());
		assertFalse(l.jarea.isEditable());
		assertEquals("上書き\n", b.jarea.getText());
		assertFalse(b.jarea.isEditable() || b.spn.isShowing());
		// 作っただけのリストも中身が見える
		assertTrue(onCanvas(c.spn) && c.jarea.isShowing() && c.spn.getViewport().getWidth() > 0);
		assertEquals(at(-380, 130), c.spn.getLocation());
	}
}
