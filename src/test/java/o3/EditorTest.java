/*
 * Drives the editor tab of the main window the way a user does, with key presses sent to the edit
 * area and button clicks, and checks saving, loading, editing, search highlighting, printing,
 * exit, the separate run window and MIDI choice. An action that may open a modal dialog is posted
 * with invokeLater, because invokeAndWait would block until the dialog closed; the test thread
 * then polls for the dialog and answers it. An empty invokeAndWait after posted actions waits
 * until the event thread has handled all of them.
 */
package o3;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.*;

import org.junit.Test;

// The editor window's jobs, pressed as a user does; modal dialogs are answered from the test thread.
public class EditorTest extends UITest
{
	static EditorPanel ep() { return UI.defaultmain.editorPanel; }
	static void edt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }
	/**
	 * Returns at once, so an action that shows a modal dialog does not hold the test thread until
	 * the dialog is closed.
	 */
	static void later(Runnable r) { SwingUtilities.invokeLater(r); }

	// Ctrl+key pressed in the editor, on its tab
	static void ctrl(int code)
	{
		// Both steps are posted rather than awaited, so a shortcut that opens a dialog does not
		// block. Because they are queued in order, the tab is selected before the key arrives.
		later(() -> UI.defaultmain.tab.setSelectedIndex(1));
		later(() -> ep().editArea.dispatchEvent(new KeyEvent(ep().editArea, KeyEvent.KEY_PRESSED,
			System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED)));
	}

	// The modal dialog that the last action opened
	static JDialog dialog() throws Exception
	{
		// Tries up to 100 times, sleeping 100 ms after each miss, so it fails after about ten
		// seconds; the first showing JDialog in Window.getWindows order is returned.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
			}
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Searches depth-first through c's children, not c itself, for the first component of type k.
	 * A match is returned without looking inside it, and null means none was found.
	 */
	static <T> T find(Container c, Class<T> k)
	{
		for (Component x : c.getComponents()) {
			T t = k.isInstance(x) ? k.cast(x) : x instanceof Container ? find((Container) x, k) : null;
			if (t != null) return t;
		}
		return null;
	}

	// Answers the open dialog
	static void answer(int option) throws Exception
	{
		JOptionPane p = find(dialog(), JOptionPane.class);
		// Setting the value closes the option pane's dialog; the empty task after it waits for the
		// event thread to finish the code that ran once the dialog returned.
		edt(() -> p.setValue(option));
		edt(() -> { });
	}

	static void choose(File f) throws Exception
	{
		JFileChooser fc = find(dialog(), JFileChooser.class);
		edt(() -> { fc.setSelectedFile(f); fc.approveSelection(); });
		edt(() -> { });
	}

	@Test
	public void saveAndLoad() throws Exception
	{
		File dir = Files.createTempDirectory("o3").toFile();
		String src = "コンソール ! \"読んだ\" puts.\n";
		edt(() -> ep().editArea.setText(src));
		assertFalse(ep().isSaved());
		ctrl(KeyEvent.VK_S);
		// The chosen name has no extension, but the file checked below carries FileExtension, so
		// saving adds it.
		choose(new File(dir, "prog"));
		File f = new File(dir, "prog" + UI.getMsg("FileExtension"));
		assertEquals(src, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		assertTrue(ep().isSaved());
		assertTrue(UI.defaultframe.getTitle().endsWith(" - " + f.getName()));
		assertEquals(dir.getAbsolutePath(), UI.defaultmain.getCurrentDirectory());

		edt(() -> ep().editArea.setText("x"));
		later(() -> buttons().bLoad.doClick());
		choose(f);
		assertEquals(src, ep().getText());
		assertTrue(ep().isSaved());
		// Undo right after a load keeps the loaded text; the earlier text "x" does not come back.
		edt(() -> ep().bUndo.doClick());
		assertEquals(src, ep().getText());
		ctrl(KeyEvent.VK_O);
		choose(f);
		assertEquals("読んだ\n", run(ep().getText()));
	}

	@Test
	public void editing() throws Exception
	{
		EditArea a = ep().editArea;
		edt(() -> { ep().loaded("ab\ncd"); a.setCaretPosition(4); });
		assertTrue(ep().editorTitle.getTitle().endsWith("[2/2] "));
		edt(() -> { a.selectAll(); ep().bCopy.doClick(); ep().bCut.doClick(); });
		assertEquals("", a.getText());
		edt(() -> { ep().bPaste.doClick(); ep().bPaste.doClick(); });
		assertEquals("ab\ncdab\ncd", a.getText());
		// From the doubled text, undo gives "ab\ncd" and Ctrl+Z then gives "". Redo is queued
		// after the posted key and restores "ab\ncd"; Ctrl+R below redoes the second paste.
		edt(() -> ep().bUndo.doClick());
		ctrl(KeyEvent.VK_Z);
		edt(() -> ep().bRedo.doClick());
		assertEquals("ab\ncd", a.getText());
		ctrl(KeyEvent.VK_R);
		edt(() -> { });
		assertEquals("ab\ncdab\ncd", a.getText());

		int size = a.getFont().getSize();
		// Two increases and one decrease leave the font one point larger once the empty task below
		// has let all three keys through.
		ctrl(KeyEvent.VK_UP);
		ctrl(KeyEvent.VK_UP);
		ctrl(KeyEvent.VK_DOWN);
		edt(() -> { });
		assertEquals(size + 1, a.getFont().getSize());
		ctrl(KeyEvent.VK_0);
		edt(() -> { });
		assertEquals(ep().fontSizeOrg, a.getFont().getSize());

		LineNumberView v = (LineNumberView) ep().editor.getRowHeader().getView();
		assertTrue(v.getWidth() > 0 && v.getHeight() >= a.getHeight());

		// Clear asks first: NO keeps the text, and YES empties it and also clears the file name.
		later(() -> ep().bClear.doClick());
		answer(JOptionPane.NO_OPTION);
		assertEquals("ab\ncdab\ncd", a.getText());
		later(() -> ep().bClear.doClick());
		answer(JOptionPane.YES_OPTION);
		assertEquals("", a.getText());
		assertEquals("", UI.defaultmain.getFileName());
	}

	@Test
	public void searchMarksEveryMatch() throws Exception
	{
		EditArea a = ep().editArea;
		edt(() -> { ep().loaded("かめ = 1.\nx = かめ ! かめ."); ep().fSearch.setText("かめ"); });
		assertEquals(3, a.getHighlighter().getHighlights().length);
		assertEquals(2, a.getCaretPosition());
		edt(() -> ep().fSearch.setText(""));
		assertEquals(0, a.getHighlighter().getHighlights().length);
	}

	@Test
	public void printOpensPrintDialog() throws Exception
	{
		// Tab 1 (editor) comes first, then tab 0 (canvas), so printing is tried from both. Each
		// print dialog is only hidden, and error() must still read the single space seen after
		// error-free runs.
		for (int tab = 1; tab >= 0; tab--) {
			int t = tab;
			edt(() -> UI.defaultmain.tab.setSelectedIndex(t));
			later(() -> buttons().bPrint.doClick());
			JDialog d = dialog();
			edt(() -> d.setVisible(false));
		}
		assertEquals(" ", error());
	}

	@Test
	public void exitAsksFirst() throws Exception
	{
		edt(() -> ep().editArea.setText("x"));
		later(() -> buttons().bExit.doClick());
		JOptionPane p = find(dialog(), JOptionPane.class);
		assertTrue(p.getMessage().toString().startsWith(UI.getMsg("NotSavedMsg") + "\n" + UI.getMsg("ExitConfirmMsg")));
		answer(JOptionPane.NO_OPTION);
		assertTrue(UI.defaultframe.isDisplayable());
	}

	@Test
	public void separateRunWindow() throws Exception
	{
		run("かめ = タートル ! make. かめ ! 100 forward.");
		assertFalse(UI.tcanvas.contents.isEmpty());
		AppUI rf = new AppUI(true, "run");
		BtnPanel[] b = new BtnPanel[1];
		edt(() -> { b[0] = new BtnPanel(true, true, true); rf.add(b[0]); rf.pack(); UI.runframe = rf; rf.setVisible(true); });
		try {
			edt(() -> b[0].bDispClear.doClick());
			assertTrue(UI.tcanvas.contents.isEmpty());
			edt(() -> b[0].bClose.doClick());
			assertFalse(rf.isVisible());
			ctrl(KeyEvent.VK_T);
			edt(() -> { });
			assertTrue(rf.isVisible());
		} finally {
			// Restores the default frame as the run frame even on failure, so the Ctrl+T below
			// only selects tab 0 and later tests see the usual frames.
			edt(() -> { UI.runframe = UI.defaultframe; rf.dispose(); });
		}
		ctrl(KeyEvent.VK_T);
		edt(() -> { });
		assertEquals(0, UI.defaultmain.tab.getSelectedIndex());
	}

	@Test
	public void midiButtonChoosesTheSynthesizer() throws Exception
	{
		assumeTrue(Synth.countMIDI() > 0);
		assertSame(ep().editBtnPanel, ep().bMidi.getParent());
		later(() -> ep().bMidi.doClick());
		dialog();
		assertEquals(Synth.getMIDIlist().size(), ep().lstMidi.getModel().getSize());
		edt(() -> ep().lstMidi.setSelectedIndex(0));
		answer(JOptionPane.OK_OPTION);
		assertEquals(Synth.getMIDIlist().get(0), Synth.device.getDeviceInfo().getName());
	}
}
