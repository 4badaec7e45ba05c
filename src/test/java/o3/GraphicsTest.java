/*
 * Runs turtle, figure, palette and collision scripts and checks both what they print and what the
 * canvas paints. shot paints UI.tcanvas into an off-screen image on the event thread. at reads one
 * of its pixels in script coordinates, with the origin at the centre and y pointing up, so script
 * positions can be reused in the asserts. UI.tcanvas.contents is also checked for the number and
 * order of drawn objects.
 */
package o3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GraphicsTest extends UITest
{
	// What the canvas shows, and its centre.
	static BufferedImage shot() throws Exception
	{
		BufferedImage img = new BufferedImage(UI.tcanvas.getWidth(), UI.tcanvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread, and invokeAndWait returns only when it is done, so
		// the image is complete on return.
		SwingUtilities.invokeAndWait(() -> UI.tcanvas.paint(img.getGraphics()));
		return img;
	}

	static Color at(BufferedImage img, int x, int y)
	{
		// y is subtracted so that up is positive; on a 400 by 300 image, at(img, 50, 20) reads
		// pixel (250, 130).
		return new Color(img.getRGB(img.getWidth() / 2 + x, img.getHeight() / 2 - y));
	}

	@Test
	public void turtleDrawsWhatItIsTold() throws Exception
	{
		File dir = Files.createTempDirectory("o3").toFile();
		// Writes a 10 by 20 picture beside the program file named below, where the script's
		// relative "k.png" is looked for. At scale 2 the shape is 20 wide, as checked at the end.
		ImageIO.write(new BufferedImage(10, 20, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "k.png"));
		UI.defaultmain.setFileName(new File(dir, "p.dtl").getPath());
		String out = run("かめ = タートル ! make. コンソール ! (かめ ! getx) (かめ ! gety) (かめ ! show?) puts.\n"
			+ "かめ ! (\"赤\" ! mkcolor) linecolor 3 linethick.\n"
			+ "1 ! 4 upto [かめ ! 100 forward 90 leftturn] exec.\n"
			+ "かめ ! penup 0 -100 setpos pendown 30 back. コンソール ! (かめ ! laststep?) (かめ ! gety) puts.\n"
			+ "かめ ! 90 setdirection penup -100 -50 move movetocenter. コンソール ! (かめ ! getdirection) (かめ ! getx) puts.\n"
			+ "かめ ! \"k.png\" setshape 2 setscale. k2 = かめ ! make. k3 = かめ ! copy. かめ ! movetofront. k3 ! hide.\n"
			+ "コンソール ! (k3 ! show?) (k2 ! show?) puts. k3 ! show.\n"
			+ "かめ ! pendown 50 forward 90 rightturn 50 forward closepath. 図 = かめ ! makefigure.");
		// Traced: a new turtle is at 0,0 and shown. After 30 back from (0,-100) the last step is
		// -30 and y stays -100. After 90 setdirection and movetocenter the direction is 90 and x
		// is 0. The hidden copy is not shown and the made one is.
		assertEquals("00真\n-30-100\n900\n偽真\n", out);
		BufferedImage img = shot();
		assertEquals(Color.red, at(img, 50, 0));
		assertEquals(Color.red, at(img, 100, 50));
		assertEquals(Color.red, at(img, -15, -100));
		assertEquals(Color.white, at(img, -50, -50));
		// From the centre, facing up, 50 forward then a right turn and 50 forward draws from
		// (0,50) to (50,50), which passes through (25,50).
		assertEquals(Color.red, at(img, 25, 50));
		OxTurtle k = (OxTurtle) OxRoot.getRoot().getProp("かめ");
		assertEquals(20, k.img.getWidth(null));
		assertEquals(k, UI.tcanvas.contents.get(1));
		assertEquals(4, UI.tcanvas.contents.size());
	}

	@Test
	public void figureTurnsScalesMovesAndFills() throws Exception
	{
		String out = run("かめ = タートル ! make. かめ ! 100 forward 90 leftturn 100 forward 90 leftturn 100 forward closepath.\n"
			+ "図1 = かめ ! makefigure. 図2 = 図1 ! make. 図2 ! 150 -50 setpos.\n"
			+ "図3 = かめ ! 50 forward (\"緑\" ! mkcolor) makefigure.\n"
			+ "図4 = 図1 ! copy. 図4 ! -200 0 move (\"青\" ! mkcolor) fill 2 setscale.\n"
			+ "図1 ! 30 leftturn. 図2 ! 90 setdirection. コンソール ! (図1 ! getdirection) (図2 ! getdirection) (図2 ! getx) (図2 ! gety) puts.\n"
			+ "か2 = タートル ! make. か2 ! penup 50 0 setpos. か3 = か2 ! make. か3 ! pendown 90 leftturn 100 forward. コンソール ! (か3 ! makefigure getdirection) puts.\n"
			+ "か4 = タートル ! make. か4 ! 100 forward. 図5 = か4 ! makefigure. 図5 ! 90 0 100 rightturn 100 100 setpos. コンソール ! (図5 ! getx) (図5 ! gety) puts.\n"
			+ "図2 ! 90 150 -50 rightturn. 図1 ! hide. コンソール ! (図1 ! show?) (図2 ! getx) (図2 ! gety) puts. 図1 ! show. 図2 ! movetofront.");
		assertEquals("30901000\n90\n10050\n偽2000\n", out);
		BufferedImage img = shot();
		assertEquals(Color.blue, at(img, -100, 100));
		assertEquals(Color.black, at(img, 200, -50));
		// movetofront makes 図2 the last entry of contents.
		assertEquals(UI.tcanvas.contents.lastElement(), OxRoot.getRoot().getProp("図2"));
	}

	@Test
	public void palettesMixLightAndPaint() throws Exception
	{
		assertEquals("赤黄緑白\n", run("コンソール ! (\"赤\" ! mkcolor) (光 ! (\"赤\" ! mkcolor) (\"緑\" ! mkcolor) mix)"
			+ " (絵具 ! (\"黄\" ! mkcolor) (\"水\" ! mkcolor) mix) (光 ! (\"赤\" ! mkcolor) (\"緑\" ! mkcolor) (\"青\" ! mkcolor) mix) puts."));
	}

	@Test
	public void collisionRunsTheMoversBlock() throws Exception
	{
		assertEquals("b\nb\nc\n図\ne\n", run("a = タートル ! make. a ! penup -300 -200 setpos.\n"
			+ "b = タートル ! make. b ! penup -200 -200 setpos. b:名 = \"b\".\n"
			+ "c = タートル ! make. c ! penup -200 -190 setpos. c:名 = \"c\".\n"
			+ "a:衝突 = [|o| コンソール ! (o:名) puts]. a ! 100 forward.\n"
			+ "a ! 多重衝突 -300 -200 setpos -200 -200 setpos.\n"
			+ "d = タートル ! make. d ! 100 forward. 図 = d ! makefigure. 図:名 = \"図\". a ! 25 0 setpos.\n"
			+ "e = タートル ! make. e:名 = \"e\". e ! hide penup 200 200 setpos show. a ! 200 200 setpos."));
	}

	@Test
	public void gridBoxDrawsAndRemovesTheGrid() throws Exception
	{
		run("");
		SwingUtilities.invokeAndWait(() -> buttons().cGrid.doClick());
		// (50,20) lies on a grid line: it is green while the box is ticked and white again once
		// the second click removes the grid.
		assertEquals(Color.green, at(shot(), 50, 20));
		SwingUtilities.invokeAndWait(() -> buttons().cGrid.doClick());
		assertEquals(Color.white, at(shot(), 50, 20));
	}

	@Test
	public void newRunStartsFromAnEmptyCanvas() throws Exception
	{
		run("タートル ! make.");
		assertFalse(UI.tcanvas.contents.isEmpty());
		run("");
		assertTrue(UI.tcanvas.contents.isEmpty());
	}
}
