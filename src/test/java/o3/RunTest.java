/*
 * Checks the window layout, console input, how errors are reported and that Stop ends a running
 * program. error() reads a single space after a run without error, as asserted after each clean
 * run here.
 */
package o3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class RunTest extends UITest
{
	@Test
	public void windowOpensWithButtonsEditorAndRunTab() throws Exception
	{
		assertTrue(UI.defaultframe.isShowing());
		assertSame(UI.defaultframe, UI.runframe);
		assertSame(UI.tcanvas, UI.defaultmain.tab.getComponentAt(0));
		assertSame(UI.defaultmain.editorPanel, UI.defaultmain.tab.getComponentAt(1));
		assertTrue(buttons().bRun.isShowing() && buttons().bStop.isShowing());
	}

	@Test
	public void consoleGetsReadsALine() throws Exception
	{
		InputStream in = System.in;
		// System.in is replaced by UTF-8 bytes and restored in finally; the output shows the gets>
		// prompt before the bracketed line.
		System.setIn(new ByteArrayInputStream("こんにちは\nnext\n".getBytes(StandardCharsets.UTF_8)));
		try {
			assertEquals("gets> [こんにちは]\n", run("s = コンソール ! gets. コンソール ! \"[\" s \"]\" puts."));
		} finally {
			System.setIn(in);
		}
	}

	@Test
	public void errorsStopTheRunAndAreShown() throws Exception
	{
		assertEquals("", run("コンソール ! 1 puts.\nx = (1 + ."));
		assertTrue(error(), error().startsWith("[2,10]") && error().contains("x = (1 + ."));
		assertEquals("1\n", run("コンソール ! 1 puts. コンソール ! 2 foo. コンソール ! 3 puts."));
		assertEquals("コンソールは「foo」を知りません。", error());
		run("nothing ! 5 go.");
		assertTrue(error(), error().contains("nothing") && error().contains("go"));
		run("コンソール ! 1 puts 2.");
		assertTrue(error(), error().contains("コンソール"));
		assertEquals("ok\n", run("コンソール ! \"ok\" puts."));
		assertEquals(" ", error());
		// an exception while drawing (a shown field's font changed by the script) is no error of the script
		SwingUtilities.invokeLater(() -> { throw new NullPointerException("paint"); });
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(" ", error());
	}

	@Test
	public void stopEndsAnEndlessLoop() throws Exception
	{
		for (String src : new String[] { "i = 0. [1 == 1] ! while [i = i + 1] execute.",
				"1 ! 1000000000 upto [] exec. コンソール ! \"after\" puts.",
				"i = 0. [i < 1] ! while [] execute. コンソール ! \"after\" puts." }) {
			out.reset();
			SwingUtilities.invokeAndWait(() -> {
				UI.defaultmain.editorPanel.getEditArea().setText(src);
				buttons().bRun.doClick();
			});
			// Index 0 of UI.thtbl is taken as the run started by the click. It must still be alive
			// after 500 ms and must end within 5 s of Stop, before "after" is printed.
			Thread th = UI.thtbl.get(0);
			Thread.sleep(500);
			assertTrue(th.isAlive());
			SwingUtilities.invokeAndWait(() -> buttons().bStop.doClick());
			th.join(5000);
			assertFalse(src, th.isAlive());
			assertFalse(out.toString("UTF-8").contains("after"));
		}
	}
}
