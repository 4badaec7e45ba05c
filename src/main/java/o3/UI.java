/*
 * The start and the shared state of the program. main builds the main window: an AppUI frame with
 * a BtnPanel, a TabPanel whose tab 0 is the run tab holding the TurtleCanvas and tab 1 the
 * EditorPanel, and a line for error messages. With the start option -sep the canvas gets its own
 * AppUI run window with a BtnPanel(true, true, ...), and the main frame holds the editor alone.
 * runProgram runs the editor's text in a thread kept in thtbl, on a renewed root with one object
 * of each built-in kind as globals; stopExec interrupts those threads, and the executor ends them
 * at their next statement.
 */
package o3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import o3.node.Start;

//=================================================
//  アプリケーション
//=================================================
public class UI
{
	// メッセージ（Message.properties にないものは CommonResource から）
	static ResourceBundle msgRsc = new ResourceBundle() {
		// Built-in messages are looked up first in the Message bundle for the default locale.
		ResourceBundle msg = ResourceBundle.getBundle("Message");
		CommonResource cmn = new CommonResource();

		protected Object handleGetObject(String key) {
			// A key missing from Message falls back to CommonResource.
			return msg.containsKey(key) ? msg.getObject(key) : cmn.handleGetObject(key);
		}

		// Only the keys in Message are listed, so keys that exist only in CommonResource are still
		// found by getString but never enumerated.
		public Enumeration<String> getKeys() {
			return msg.getKeys();
		}
	};

	static UI defaultmain;				// メインのUI
	static AppUI defaultframe;			// メインのウィンドウ
	static AppUI runframe;				// キャンバスのあるウィンドウ
	static TurtleCanvas tcanvas;		// キャンバス
	/**
	 * A Vector is used because the run threads remove themselves from it while the UI thread reads
	 * and clears it.
	 */
	static Vector<Thread> thtbl = new Vector<Thread>();	// 実行中のスレッド
	static Font fixedFont;

	EditorPanel editorPanel;
	TabPanel tab;
	RemoteStoreServer rss;
	JLabel errLabel = new JLabel(" ");
	File file;							// 読み込んだ・保存したプログラム

	//-----------------------------------------------
	// 起動する（-sep でキャンバスを別のウィンドウに）
	//-----------------------------------------------
	public static void main(String[] args) throws Exception
	{
		// Only the first argument is checked; any further arguments are ignored.
		boolean sep = args.length > 0 && args[0].equals("-sep");
		// 描画中の例外（スクリプトが表示中の部品を変えたとき）はスクリプトの誤りではないので、エラー行には出さない
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			// Exceptions on the event thread go only to stderr; those from other threads reach the
			// error line, except CancellationException, which marks a stopped run.
			if (SwingUtilities.isEventDispatchThread()) e.printStackTrace();
			else if (!(e instanceof CancellationException)) printErr(e.getMessage() != null ? e.getMessage() : e.toString());
		});
		// invokeAndWait builds the whole window on the event thread and returns only after the
		// build, so readAllConf runs after the UI exists.
		SwingUtilities.invokeAndWait(() -> new UI(sep));
		CmdAlias.readAllConf();
	}

	UI(boolean sep)
	{
		// This is set first so that static accessors such as getUI and printErr already see this
		// instance while the rest is built.
		defaultmain = this;
		String title = getMsg("Title") + " " + getMsg("ProgVersion");
		defaultframe = new AppUI(false, title);
		tcanvas = new TurtleCanvas();
		editorPanel = new EditorPanel(false, useColoredButton(), false);
		tab = new TabPanel();
		errLabel.setForeground(Color.red);
		if (sep) {
			runframe = new AppUI(true, title);
			runframe.add(new BtnPanel(true, true, useColoredButton()), BorderLayout.NORTH);
			runframe.add(tcanvas, BorderLayout.CENTER);
			runframe.pack();
			// Closing the run window only hides it; selectRunTab makes it visible again.
			runframe.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			tab.addTab(getMsg("EditTab"), editorPanel);
		} else {
			// In the single-window layout both fields name the same frame, which is the case
			// selectRunTab tests for.
			runframe = defaultframe;
			tab.addTab(getMsg("RunTab"), tcanvas);
			tab.addTab(getMsg("EditTab"), editorPanel);
			// The program starts on the editor tab, at index 1.
			tab.setSelectedIndex(1);
		}
		tab.addChangeListener(defaultframe);
		defaultframe.add(new BtnPanel(false, sep, useColoredButton()), BorderLayout.NORTH);
		defaultframe.add(tab, BorderLayout.CENTER);
		defaultframe.add(errLabel, BorderLayout.SOUTH);
		// The window does not close by itself; windowClosing hands the decision to confirmExit.
		defaultframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		defaultframe.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				confirmExit();
			}
		});
		defaultframe.setSize(1000, 760);
		// This must follow setSize, because the font size is derived from the frame width.
		editorPanel.initFontSize(defaultframe.getWidth());
		setFileName("");
		defaultframe.setVisible(true);
		if (sep) {
			runframe.setLocation(defaultframe.getX() + 60, defaultframe.getY() + 60);
			runframe.setVisible(true);
		}
		editorPanel.setEditFocus();
	}

	//-----------------------------------------------
	// 共通の設定
	//-----------------------------------------------
	public static UI getUI()
	{
		return defaultmain;
	}

	public static String getMsg(String key)
	{
		// If neither source gives a value, getString throws MissingResourceException.
		return msgRsc.getString(key);
	}

	public static String getOS()
	{
		return System.getProperty("os.name").toLowerCase();
	}

	public static boolean isMac()
	{
		// A name such as "Mac OS X" is lower-cased to "mac os x" and contains "mac".
		return getOS().indexOf("mac") >= 0;
	}

	public static boolean useColoredButton()
	{
		return true;
	}

	public static String getFontName()
	{
		return Font.DIALOG;
	}

	public TurtleCanvas getCanvas()
	{
		return tcanvas;
	}

	public TurtleCanvas getPanel()
	{
		return tcanvas;
	}

	//-----------------------------------------------
	// エラーを知らせる
	//-----------------------------------------------
	public static void printErr(String msg)
	{
		System.err.println(msg);
		if (defaultmain != null) {
			// The label changes on the event thread, while stderr gets every message, even before
			// the UI exists.
			SwingUtilities.invokeLater(() -> defaultmain.errLabel.setText(msg));
		}
	}

	// 文法エラー：[行,桁] の行をつけて知らせる
	public static void printErr(String msg, String src)
	{
		Matcher m = Pattern.compile("^\\[(\\d+),\\d+\\]").matcher(msg);
		// The -1 limit keeps trailing empty lines, so the line count matches the editor.
		String[] lines = src.split("\n", -1);
		if (m.find() && Integer.parseInt(m.group(1)) <= lines.length) {
			msg += " : " + lines[Integer.parseInt(m.group(1)) - 1].trim();
		}
		printErr(msg);
	}

	//-----------------------------------------------
	// 実行する
	//-----------------------------------------------
	public void runProgram()
	{
		// Earlier runs are interrupted but not waited for, so they end at their own next
		// statement.
		stopExec();
		// The text is read here on the calling thread, before the worker starts.
		String src = editorPanel.getText();
		tab.selectRunTab();
		Thread th = new Thread(() -> execute(src));
		thtbl.add(th);
		th.start();
	}

	void execute(String src)
	{
		try {
			// Parsing comes before reset, so a syntax error leaves the previous root and canvas as
			// they were.
			Start ast = Executor.parse(src);
			reset();
			ast.apply(new Executor());
		} catch (o3.parser.ParserException | o3.lexer.LexerException ex) {
			printErr(ex.getMessage(), src);
		} catch (CancellationException ex) {
		} catch (Exception ex) {
			printErr(ex.getMessage() != null ? ex.getMessage() : ex.toString());
		} finally {
			// The thread removes itself even after an error; stopExec may already have cleared the
			// table, in which case this does nothing.
			thtbl.remove(Thread.currentThread());
		}
	}

	// 新しいルートと大域変数を用意し、キャンバスを空にする
	void reset()
	{
		// Each run gets a new root, and the built-in objects are then bound under their
		// message-given names.
		OxRoot root = OxRoot.newRoot();
		OxUndef.getNewUndef();
		tcanvas.clearContent();
		OxGUI.init();
		OxStore.clearAll();
		SwingUtilities.invokeLater(() -> errLabel.setText(" "));
		root.putProp(getMsg("StringObjName"), new OxString());
		root.putProp(getMsg("TurtleObjName"), new OxTurtle(tcanvas));
		root.putProp(getMsg("PathObjName"), new OxPath());
		root.putProp(getMsg("AdditivePaletteObjName"), new OxPalette(true));
		root.putProp(getMsg("SubtractivePaletteObjName"), new OxPalette(false));
		root.putProp(getMsg("ConsoleObjName"), new OxStream());
		root.putProp(getMsg("ServerObjName"), new OxStore());
		root.putProp(getMsg("WebClientObjName"), OxWebClient.system);
		root.putProp(getMsg("ObjectFileObjName"), new OxObjectFile());
		root.putProp(getMsg("FieldObjName"), new OxTxtFld(tcanvas));
		root.putProp(getMsg("AreaObjName"), new OxTxtArea(tcanvas, false));
		root.putProp(getMsg("ListObjName"), new OxTxtArea(tcanvas, true));
		// The root is bound under its own name, so scripts can reach it as a global.
		root.putProp(getMsg("RootObjName"), root);
		root.putProp("_langcode", new OxString(Locale.getDefault().getLanguage()));
	}

	// 実行中のプログラムを止める
	public void stopExec()
	{
		// The loop runs over a snapshot because finishing threads remove themselves concurrently.
		for (Thread th : thtbl.toArray(new Thread[0])) {
			th.interrupt();
		}
		thtbl.clear();
	}

	//-----------------------------------------------
	// ファイル
	//-----------------------------------------------
	JFileChooser chooser()
	{
		JFileChooser fc = new JFileChooser(getCurrentDirectory());
		// The filter gets the extension without its first character, while saveAction appends the
		// whole value.
		fc.setFileFilter(new FileNameExtensionFilter(getMsg("FileType"), getMsg("FileExtension").substring(1)));
		if (file != null) fc.setSelectedFile(file);
		return fc;
	}

	public void loadAction()
	{
		JFileChooser fc = chooser();
		if (fc.showOpenDialog(defaultframe) != JFileChooser.APPROVE_OPTION) return;
		try {
			// Files are read, and later written, as UTF-8, regardless of the platform default.
			editorPanel.loaded(new String(Files.readAllBytes(fc.getSelectedFile().toPath()), StandardCharsets.UTF_8));
			setFileName(fc.getSelectedFile().getPath());
			editorPanel.setSaved(true);
		} catch (Exception ex) {
			myShowMessageDialog(ex.toString(), getMsg("LoadBtn"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void saveAction()
	{
		JFileChooser fc = chooser();
		if (fc.showSaveDialog(defaultframe) != JFileChooser.APPROVE_OPTION) return;
		File f = fc.getSelectedFile();
		// The extension is added only when the name has no dot at all: "prog" gets it, "my.v2"
		// stays as it is.
		if (f.getName().indexOf('.') < 0) {
			f = new File(f.getPath() + getMsg("FileExtension"));
		}
		try {
			Files.write(f.toPath(), editorPanel.getText().getBytes(StandardCharsets.UTF_8));
			setFileName(f.getPath());
			editorPanel.setSaved(true);
		} catch (Exception ex) {
			myShowMessageDialog(ex.toString(), getMsg("SaveBtn"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setFileName(String name)
	{
		// An empty name means no file, and the title then shows no file name.
		file = name.equals("") ? null : new File(name);
		defaultframe.setTitle(getMsg("Title") + " " + getMsg("ProgVersion") + (file == null ? "" : " - " + file.getName()));
	}

	public String getFileName()
	{
		return (file == null) ? "" : file.getName();
	}

	public String getCurrentDirectory()
	{
		// With no file yet, dialogs open in the working directory.
		return (file == null) ? System.getProperty("user.dir") : file.getAbsoluteFile().getParent();
	}

	//-----------------------------------------------
	// 終了
	//-----------------------------------------------
	public void confirmExit()
	{
		String msg = getMsg("ExitConfirmMsg");
		// An unsaved-changes warning goes in front of the exit question.
		if (!editorPanel.isSaved()) {
			msg = getMsg("NotSavedMsg") + "\n" + msg;
		}
		if (myShowConfirmDialog(msg, getMsg("ConfirmMsg"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}

	//-----------------------------------------------
	// サーバーを起動する
	//-----------------------------------------------
	public void startServer()
	{
		try {
			// If the server cannot start, the error goes to the error line, and the server list is
			// refreshed only after a successful start.
			rss = new RemoteStoreServer(this);
			editorPanel.refreshSvObj();
		} catch (Exception ex) {
			printErr(ex.toString());
		}
	}

	//-----------------------------------------------
	// ダイアログ
	//-----------------------------------------------
	public void myShowMessageDialog(Object msg, String title, int type)
	{
		JOptionPane.showMessageDialog(defaultframe, msg, title, type);
	}

	public int myShowConfirmDialog(Object msg, String title, int option)
	{
		return JOptionPane.showConfirmDialog(defaultframe, msg, title, option);
	}
}
