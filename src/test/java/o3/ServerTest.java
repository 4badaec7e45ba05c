package o3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

// One window that is both the server and its client.
public class ServerTest extends UITest
{
	@BeforeClass
	public static void tickServer() throws Exception
	{
		// Clicks only while rss is null, so the box is not ticked a second time.
		SwingUtilities.invokeAndWait(() -> {
			if (UI.defaultmain.rss == null) UI.defaultmain.editorPanel.cServer.doClick();
		});
	}

	@Test
	public void tickingServerStartsTheStore() throws Exception
	{
		EditorPanel ep = UI.defaultmain.editorPanel;
		assertFalse(ep.cServer.isEnabled());
		assertTrue(ep.lIp.isVisible() && ep.svObjPane.isVisible());
		assertEquals(OxSystem.getSystem().getIP(), ep.lIp.getText());
	}

	@Test
	public void connectAnswersTheStoreOrUndef() throws Exception
	{
		// A full-width address works. A host that cannot be reached prints 未定義 and leaves the
		// error shown.
		assertEquals("サーバー" + OxSystem.getSystem().getServerPortNo() + "\n未定義\n",
			run("s = サーバー ! \"１２７．０．０．１\" connect. コンソール ! s (s ! port?) puts. コンソール ! (サーバー ! \"nohost.invalid\" connect) puts."));
		assertEquals("サーバー nohost.invalid に接続できません。", error());
	}

	@Test
	public void objectsPutInOneRunAreGotInAnother() throws Exception
	{
		run("s = サーバー ! \"localhost\" connect.\n"
			+ "o = ルート ! make. o:x = 5. o:hello = [|a| コンソール ! a (自分:x) (自分:y) puts]. p = o ! make. p:y = 7.\n"
			+ "かめ = タートル ! make. かめ ! penup 100 50 setpos pendown 80 forward 90 leftturn 80 forward.\n"
			+ "図 = かめ ! makefigure. 図 ! 20 20 move. f = フィールド ! \"入力\" make.\n"
			+ "s ! \"文字\" \"abc\" put. s ! \"数\" 42 put. s ! \"物\" p put. s ! \"亀\" かめ put. s ! \"図\" 図 put. s ! \"欄\" f put.\n"
			+ "s ! \"消す\" 1 put. s ! \"消す\" remove.");
		String list = UI.defaultmain.editorPanel.svObjArea.getText();
		// The list shows lines of the form name (type) : value, and the removed key is absent.
		assertTrue(list, list.contains("文字 (文字列) : abc") && list.contains("亀 (タートル)") && list.contains("図 (図形)") && !list.contains("消す"));
		String out = run("s = サーバー ! \"localhost\" connect.\n"
			+ "コンソール ! (s ! \"文字\" get) (s ! \"数\" get) (s ! \"無い\" get) (s ! names) puts.\n"
			+ "p = s ! \"物\" get. p ! \"hi\" hello.\n"
			+ "k = s ! \"亀\" get. k ! 50 forward. コンソール ! (k ! getx) (k ! gety) puts.\n"
			+ "z = s ! \"図\" get. コンソール ! (z ! getx) (z ! gety) puts. f = s ! \"欄\" get.");
		// Traced: p prints hi, then x=5 from its parent o and its own y=7. The turtle goes from
		// (100,50) to (180,130), and 50 more gives (180,180). The figure spans (100,50) to
		// (180,130) with centre (140,90), and the 20 20 move takes it to (160,110).
		assertTrue(out, out.startsWith("abc42未定義[") && out.contains("図") && out.endsWith("]\nhi57\n180180\n160110\n"));
		// Only the got turtle and figure are drawn and the field is the one component, so nothing
		// from the first run remains on the canvas.
		assertEquals(2, UI.tcanvas.contents.size());
		assertEquals(1, UI.tcanvas.getComponentCount());
		assertTrue(UI.tcanvas.getComponent(0).isShowing());
	}

	@Test
	public void fieldWhoseHandlerRanCanBePut() throws Exception
	{
		run("s = サーバー ! \"localhost\" connect. f = フィールド ! \"x\" make. f:動作 = [|t| t].");
		OxTxtFld f = (OxTxtFld) OxRoot.getRoot().getProp("f");
		SwingUtilities.invokeAndWait(() -> f.jfld.dispatchEvent(new java.awt.event.KeyEvent(f.jfld,
			java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_ENTER, '\n')));
		// The Enter key ran the handler on f.th; put is sent once that thread has ended and
		// answers s itself.
		f.th.join(5000);
		OxObject s = OxRoot.getRoot().getProp("s");
		assertEquals(s, s.send("put", new OxObject[] { new OxString("欄2"), f }));
	}

	@Test
	public void sharedFigureFollowsItsMessages() throws Exception
	{
		run("s = サーバー ! \"localhost\" connect. か = タートル ! make. か ! 100 forward 90 leftturn 100 forward.\n"
			+ "s ! \"共\" (か ! makefigure) put.");
		String out = run("s = サーバー ! \"localhost\" connect. r = s ! \"共\" share.\n"
			+ "c = r ! 30 leftturn. r ! 100 50 move. r:名 = \"しかく\". r:m = [1].\n"
			+ "コンソール ! (r:名) ((r:m) == (r:m)) (c == (r ! 2 setscale)) puts. r ! gett.");
		assertEquals("しかく真真\n", out);
		OxPath server = (OxPath) RemoteStoreServer.map.get("共");
		OxPath copy = (OxPath) OxRoot.getRoot().getProp("c");
		assertTrue(UI.tcanvas.contents.contains(copy));
		// after a wrong message the copy still follows what is sent through the share
		RemoteStoreServer.getInstance().getSharemap(server).send("leftturn", new OxObject[] { new OxNumber(15) });
		Rectangle2D a = server.path.getBounds2D(), b = copy.path.getBounds2D();
		assertEquals(a.getWidth(), b.getWidth(), 0.5);
		assertEquals(a.getCenterX(), b.getCenterX(), 0.5);
		assertEquals(a.getCenterY(), b.getCenterY(), 0.5);
		// The figure's bounds are centred at x 50, and after the move of 100 to the right the
		// centre is near 150.
		assertEquals(100 + 50, b.getCenterX(), 30);
		// a proxy that went through the server still reads the shared object's blocks
		assertEquals("1\n", run("s = サーバー ! \"localhost\" connect. r = s ! \"共\" share. r:m = [1].\n"
			+ "s ! \"代\" r put. q = s ! \"代\" get. コンソール ! ((q:m) ! execute) puts."));
	}

	@Test
	public void figureScaledTwiceIsGotAtItsSizeAndPlace() throws Exception
	{
		run("s = サーバー ! \"localhost\" connect. か = タートル ! make. か ! 100 forward 90 leftturn 100 forward.\n"
			+ "図 = か ! makefigure. 図 ! 2 setscale 1.5 setscale. s ! \"拡\" 図 put. z = s ! \"拡\" get.");
		// Scales of 2 and then 1.5 make the figure three times as large; the got figure has the
		// same size and vertical centre.
		Rectangle2D a = ((OxPath) OxRoot.getRoot().getProp("図")).path.getBounds2D();
		Rectangle2D b = ((OxPath) OxRoot.getRoot().getProp("z")).path.getBounds2D();
		assertEquals(a.getWidth(), b.getWidth(), 0.5);
		assertEquals(a.getHeight(), b.getHeight(), 0.5);
		assertEquals(a.getCenterY(), b.getCenterY(), 0.5);
	}
}
