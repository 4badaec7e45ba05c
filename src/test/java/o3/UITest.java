package o3;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

// Starts the program once (o3.UI.main) and runs scripts as the Run button does.
public abstract class UITest
{
	static ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeClass
	public static void start() throws Exception
	{
		if (UI.defaultmain == null) {
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				System.setProperty("o3.server.port", String.valueOf(free.getLocalPort()));
			}
			System.setOut(new PrintStream(out, true, "UTF-8"));
			UI.main(new String[0]);
		}
	}

	// Types the program into the editor, presses Run and waits for the run to end; gives what it
	// printed.
	static String run(String src) throws Exception
	{
		out.reset();
		SwingUtilities.invokeAndWait(() -> {
			UI.defaultmain.editorPanel.getEditArea().setText(src);
			UI.defaultmain.runProgram();
		});
		for (Thread t : UI.thtbl.toArray(new Thread[0])) {
			t.join(20000);
		}
		SwingUtilities.invokeAndWait(() -> { });
		return out.toString(StandardCharsets.UTF_8);
	}

	// The main window's button row.
	static BtnPanel buttons()
	{
		return (BtnPanel) ((java.awt.BorderLayout) UI.defaultframe.getContentPane().getLayout()).getLayoutComponent(java.awt.BorderLayout.NORTH);
	}

	static String error() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> { });
		return UI.defaultmain.errLabel.getText();
	}
}
