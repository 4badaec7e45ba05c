/*
 * Builds the program-editing panel: a scrollable text area with line numbers in the center, and on
 * the right a vertical column of edit buttons, a search field, an optional MIDI button and a
 * server checkbox. The constructor wires everything in a set order: it creates the components and
 * styles the buttons, attaches the button listeners and the caret-driven title updates, adds the
 * undo listener and the undo/redo actions, and finally adds named actions and per-OS key bindings
 * that call into UI.defaultmain. Every document edit flows through UndoHandler into one shared
 * UndoManager. UndoAction and RedoAction keep the Undo and Redo buttons enabled only when that
 * manager can act. The font size is kept in fontSize and applied to the editor by setFontSize.
 */
package o3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Implements ItemListener only to react to the server checkbox, on which the panel registers
 * itself.
 */
public class EditorPanel extends JPanel implements ItemListener {
    private static final long serialVersionUID = -5244693646612540904L;
    /**
     * True for a runtime-only window. In that case the constructor builds no editor or buttons,
     * and initFontSize, setFontSize and setEditAction do nothing.
     */
    boolean run_window;
    boolean color;
    /**
     * Controls both whether the MIDI button is created and whether its listener is attached. When
     * it is false, getSelectedMidi returns 0.
     */
    boolean midibtn = true;
    JPanel editBtnPanel;
    EditArea editArea;
    JScrollPane editor, svObjPane;
    TitledBorder editorTitle;
    JButton bCut, bCopy, bPaste, bUndo, bRedo, bClear, bServer, bNwSave, bNwLoad, bMidi;
    SearchField fSearch;
    JCheckBox cServer;
    JLabel lIp;
    /**
     * Created on the first MIDI button press that finds devices, then reused, so the selected
     * device index carries over between dialogs.
     */
    JList<String> lstMidi;
    JTextArea svObjArea;
    private UndoAction undoAction;
    private RedoAction redoAction;

    /**
     * Each document edit goes to this listener, which records it in the shared undo manager.
     * loaded detaches the listener while it replaces the text.
     */
    UndoableEditListener undoHandler = new UndoHandler();
    UndoManager undo = new UndoManager();

    /**
     * These static bundles are reassigned by every panel that is constructed. getMsg and getRsc
     * rely on at least one panel having been constructed first.
     */
    static ResourceBundle msgRsc;
    static CommonResource cmnRsc;
    
    /**
     * Base font size in points. The reset shortcut returns to it, and initFontSize scales it by
     * window width.
     */
    int fontSizeOrg = 20;
    int fontSize = fontSizeOrg;

    boolean proportional = false;

    public EditorPanel(boolean isRunWindow, boolean coloredButton, boolean _proportional) { // coloredButtonはボタンに色を付ける
        super(new BorderLayout());
        run_window = isRunWindow;
        color = coloredButton;
        msgRsc = ResourceBundle.getBundle("Message");
        cmnRsc = (CommonResource) ResourceBundle.getBundle("o3.CommonResource");

        editBtnPanel = new JPanel();
        if (!isRunWindow) { // ランタイムだけのWindowにはエディターとボタンは作成しない
            editArea = new EditArea();
            editor = new JScrollPane(editArea);
            // The line numbers sit in the scroll pane's row header, so they scroll vertically with
            // the text but stay visible when the text scrolls horizontally.
            editor.setRowHeaderView(new LineNumberView(editArea));
            // Must run after editor exists, because the first call creates the titled border and
            // installs it on editor.
            setEditorTitle();
            bCut = new JButton(getMsg("CutBtn"));
            bCopy = new JButton(getMsg("CopyBtn"));
            bPaste = new JButton(getMsg("PasteBtn"));
            bUndo = new JButton(getMsg("UndoBtn"));
            bRedo = new JButton(getMsg("RedoBtn"));
            bClear = new JButton(getMsg("ClearBtn"));
            fSearch = new SearchField(editArea);
            if(midibtn)
            	bMidi = new JButton("MIDI");
            bServer = new JButton(getMsg("ServerBtn"));
            cServer = new JCheckBox("server");
            cServer.setSelected(false);
            // The panel listens to the checkbox; selecting it starts the server through
            // itemStateChanged.
            cServer.addItemListener(this);
            svObjArea = new JTextArea();
            svObjPane = new JScrollPane(svObjArea);

            editBtnPanel.setLayout(new BoxLayout(editBtnPanel, BoxLayout.Y_AXIS)); // Y軸方向に並べる
            // Each button gets 1.03 times its natural maximum width and a maximum height of 40
            // pixels, so BoxLayout stacks them at equal height. For example, a button 100 pixels
            // wide may grow to 103.
            int editBtnHeight=40;
            double btnWider = 1.03;

            bCut.setIcon(loadImageIcon(getRsc("CutIcon")));
            bCut.setMaximumSize(new Dimension((int)(bCut.getMaximumSize().width*btnWider), editBtnHeight));
            editBtnPanel.add(bCut);
            bCopy.setIcon(loadImageIcon(getRsc("CopyIcon")));
            bCopy.setMaximumSize(new Dimension((int)(bCopy.getMaximumSize().width*btnWider), editBtnHeight));
            editBtnPanel.add(bCopy);
            bPaste.setIcon(loadImageIcon(getRsc("PasteIcon")));
            bPaste.setMaximumSize(new Dimension((int)(bPaste.getMaximumSize().width*btnWider), editBtnHeight));
            editBtnPanel.add(bPaste);
            bUndo.setIcon(loadImageIcon(getRsc("UndoIcon")));
            bUndo.setMaximumSize(new Dimension((int)(bUndo.getMaximumSize().width*btnWider), editBtnHeight));
            editBtnPanel.add(bUndo);
            bRedo.setIcon(loadImageIcon(getRsc("RedoIcon")));
            bRedo.setMaximumSize(new Dimension((int)(bRedo.getMaximumSize().width*btnWider), editBtnHeight));
            editBtnPanel.add(bRedo);
            bClear.setIcon(loadImageIcon(getRsc("ClearIcon")));
            bClear.setMaximumSize(new Dimension((int)(bClear.getMaximumSize().width*btnWider), editBtnHeight));
            editBtnPanel.add(bClear);
            // The search field keeps its width but is limited to 50 pixels high, so the vertical
            // box cannot stretch it.
            fSearch.setMaximumSize(new Dimension(fSearch.getMaximumSize().width, 50));
            editBtnPanel.add(fSearch);
            // The MIDI button is created whenever midibtn is true, but it is only added to the
            // panel when at least one MIDI device is counted.
            if(midibtn && Synth.countMIDI() > 0) {
            	bMidi.setMaximumSize(new Dimension((int)(bMidi.getMaximumSize().width*btnWider), editBtnHeight));
            	editBtnPanel.add(bMidi);
            }
            	
            editBtnPanel.add(cServer);
            lIp = new JLabel(OxSystem.getSystem().getIP());
            editBtnPanel.add(lIp);
            svObjArea.setEditable(false);
            svObjArea.setOpaque(false);
            svObjArea.setFont(new Font("Serif", Font.PLAIN, 11));
            svObjPane.setPreferredSize(new Dimension(50,100));
            editBtnPanel.add(svObjPane);
            // The IP label and the server object list stay hidden until startServer shows them.
            lIp.setVisible(false);
            svObjPane.setVisible(false);

            if (coloredButton) { // ボタンに色を付ける場合
                bCut.setBackground(new Color(255, 255, 128));
                bCopy.setBackground(new Color(255, 128, 128));
                bPaste.setBackground(new Color(0, 255, 128));
                bUndo.setBackground(new Color(255, 255, 160));
                bRedo.setBackground(new Color(128, 192, 255));
                bClear.setBackground(new Color(255, 255, 255));
            }
            editArea.setBackground(new Color(245, 255, 255));
            // Runs only after all buttons exist, because it attaches listeners to them.
            setEditAction();
            // カーソル移動によってイベントを発生させる
            editArea.addCaretListener(new CaretListener() {
                @Override
				public void caretUpdate(CaretEvent e) {
                    setEditorTitle();
                }
            });
            editArea.getDocument().addUndoableEditListener(undoHandler);
            // Both actions must exist before the first edit reaches UndoHandler, since it calls
            // update on each. Their constructors disable the buttons until that first edit.
            undoAction = new UndoAction();
            redoAction = new RedoAction();
            bUndo.addActionListener(undoAction);
            bRedo.addActionListener(redoAction);
            
            // command s : Save (default main)
            ActionMap actionMap = editArea.getActionMap();
            Action fileSaveAction = new AbstractAction() {

				private static final long serialVersionUID = 8073059187976372265L;

				@Override
				public void actionPerformed(ActionEvent e) {
            		UI.defaultmain.saveAction();
            	}
            };
            actionMap.put("saveFile", fileSaveAction);

            // command o : Load (default main)
            Action fileLoadAction = new AbstractAction() {

				private static final long serialVersionUID = 1055289343717499808L;

				@Override
				public void actionPerformed(ActionEvent e) {
            		UI.defaultmain.loadAction();
            	}
            };
            actionMap.put("loadFile", fileLoadAction);

            // command g : run program
            Action runAction = new AbstractAction() {
				private static final long serialVersionUID = -8714483252915253395L;

				@Override
				public void actionPerformed(ActionEvent e) {
                	UI.defaultmain.runProgram();
                }
            };
            actionMap.put("runProgram", runAction);

            // command t : select run tab
            Action runTabAction = new AbstractAction() {
				private static final long serialVersionUID = -9081580793903445540L;

				@Override
				public void actionPerformed(ActionEvent e) {
                	UI.defaultmain.tab.selectRunTab();
                }
            };
            actionMap.put("runTab", runTabAction);

            // command 0 : font-size Zero
            Action fontSizeZeroAction = new AbstractAction() {
				private static final long serialVersionUID = -2399865193019225336L;

				@Override
				public void actionPerformed(ActionEvent e) {
                	// Returns to fontSizeOrg, then applies the font to the editor.
                	fontSize = fontSizeOrg;
                    setFontSize();
                    saveFontSize();
                }
            };
            actionMap.put("fontSizeZero", fontSizeZeroAction);

            // command Up : font-size Plus
            Action fontSizePlusAction = new AbstractAction() {
				private static final long serialVersionUID = -59497949481550844L;

				@Override
				public void actionPerformed(ActionEvent e) {
                	// There is no upper limit: each press adds one point.
                	fontSize++;
                    setFontSize();
                    saveFontSize();
                }
            };
            actionMap.put("fontSizePlus", fontSizePlusAction);

            // command Down : font-size Minus
            Action fontSizeMinusAction = new AbstractAction() {
				private static final long serialVersionUID = 8654464832401981401L;

				@Override
				public void actionPerformed(ActionEvent e) {
                	// Only sizes of 11 or more shrink, so the smallest size this key reaches is
                	// 10; at 10 a press does nothing.
                	if (fontSize >= 11) {
                		fontSize--;
                        setFontSize();
                        saveFontSize();
                	}
                }
            };
            actionMap.put("fontSizeMinus", fontSizeMinusAction);

            // Mac用 Ctrl <->  Command
            InputMap inputMap = editArea.getInputMap();
            KeyStroke redoKey;
            // On macOS the Command (META) key carries the save, load, run, tab and font shortcuts,
            // and Ctrl+A moves to the line start. Elsewhere the same shortcuts use Ctrl, Ctrl+A
            // selects all and Alt+A moves to the line start.
            if (UI.getOS().indexOf("mac")>=0) {
                KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.META_DOWN_MASK);
                redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.META_DOWN_MASK);
                inputMap.put(undoKey, undoAction);
                inputMap.put(redoKey, redoAction);
                KeyStroke aKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
                // caret-begin-line is the action name DefaultEditorKit uses for moving to the
                // start of the line.
                inputMap.put(aKey, "caret-begin-line");
                // Command S
                KeyStroke sKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.META_DOWN_MASK);
                inputMap.put(sKey, "saveFile");
                // Command O
                KeyStroke oKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.META_DOWN_MASK);
                inputMap.put(oKey, "loadFile");
                // Command G
                aKey = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.META_DOWN_MASK);
                inputMap.put(aKey, "runProgram");
                // Command T  Select Run Tab
                KeyStroke tKey = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.META_DOWN_MASK);
                inputMap.put(tKey, "runTab");
                // 0
                KeyStroke zeroKey = KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.META_DOWN_MASK);
                inputMap.put(zeroKey, "fontSizeZero");
                // Both the main-row 0 and the keypad 0 reset the font size.
                KeyStroke zeroKeyN = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, InputEvent.META_DOWN_MASK);
                inputMap.put(zeroKeyN, "fontSizeZero");
                // Up
                KeyStroke plusKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.META_DOWN_MASK);
                inputMap.put(plusKey, "fontSizePlus");
                // Down
                KeyStroke minusKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.META_DOWN_MASK);
                inputMap.put(minusKey, "fontSizeMinus");
            } else { // for Windows and Linux
                KeyStroke aKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(aKey, DefaultEditorKit.selectAllAction);
                aKey = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_DOWN_MASK);
                inputMap.put(aKey, "caret-begin-line");
                // Outside macOS, Ctrl+Y is an extra redo key besides the Ctrl+R binding added
                // below for every OS.
                redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(redoKey, redoAction);
                // Ctrl S
                KeyStroke sKey = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(sKey, "saveFile");
                // Ctrl O
                KeyStroke oKey = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(oKey, "loadFile");
                // Ctrl G
                aKey = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(aKey, "runProgram");
                // Ctrl T  Select Run Tab
                KeyStroke tKey = KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(tKey, "runTab");
                // 0
                KeyStroke zeroKey = KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(zeroKey, "fontSizeZero");
                KeyStroke zeroKeyN = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(zeroKeyN, "fontSizeZero");
                // Up
                KeyStroke plusKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(plusKey, "fontSizePlus");
                // Down
                KeyStroke minusKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
                inputMap.put(minusKey, "fontSizeMinus");
            }

            // These bindings apply on every OS and are added after the OS-specific ones. Ctrl+Z
            // undoes and Ctrl+R redoes, and the remaining Ctrl keys move the caret and delete
            // Emacs-style, using DefaultEditorKit action names.
            KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
            redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(undoKey, undoAction);
            inputMap.put(redoKey, redoAction);
            KeyStroke bKey = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(bKey, "caret-backward");
            KeyStroke fKey = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(fKey, "caret-forward");
            KeyStroke pKey = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(pKey, "caret-up");
            KeyStroke nKey = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(nKey, "caret-down");
            KeyStroke eKey = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(eKey, "caret-end-line");
            KeyStroke dKey = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(dKey, "delete-next");
            KeyStroke hKey = KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK);
            inputMap.put(hKey, "delete-previous");
            KeyStroke kKey = KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK);
            // Ctrl+K selects from the caret to the end of the line; it does not delete the text.
            inputMap.put(kKey, "selection-end-line");
        } // この "}" までがエディターエリアとそのボタン関連の設定

        proportional = _proportional;
        // Applies fontSize to the editor before the panel places the editor and the button column.
        setFontSize(); // フォントサイズを設定
        if (!run_window) add(editor, BorderLayout.CENTER);
        add(editBtnPanel, BorderLayout.EAST);
    }
    
	/**
	 * Scales the base size by the square root of the window width divided by 800, and only for an
	 * editor window wider than 800. A width of 1600 gives 20 * sqrt(2) = 28.28, truncated to 28; a
	 * width of 3200 gives 40.
	 */
	void initFontSize(int ww) {
    	if (!run_window && ww>800) {
            fontSize = (int)(fontSizeOrg * Math.sqrt(ww / 800.0));
    	    setFontSize();
    	    saveFontSize();
    	}
    }
    
    /**
     * Builds a new plain Monospaced font at the current size each time, so any other family or
     * style set on the editor is replaced. A runtime-only window has no editor and is left alone.
     */
    private void setFontSize() {
	    if (!run_window) editArea.setFont(new Font("Monospaced", Font.PLAIN, fontSize));
    }
    
    private void saveFontSize() {
    }


    /**
     エディターパネルのタイトルを設定する
    */
    private void setEditorTitle() {
        // Creates the titled border once, on the first call; later calls only change its text.
        if (editorTitle==null) {
            editorTitle = new TitledBorder("");
            editor.setBorder(editorTitle);
        }
        // The title shows the caret's 1-based line and column, for example [3/5] for the fifth
        // character of the third line. repaint makes the border redraw with the new text.
        editorTitle.setTitle(getMsg("ProgramBorder")+" ["+getLineAtCaret(editArea)+"/"+getColumnAtCaret(editArea)+"] ");
        repaint();
    }

    /**
     キャレットのある桁を返す（1始まり）。
    */
    public static int getColumnAtCaret(JTextComponent component) {
        // The column is the caret offset minus the offset where its line begins, plus one. A caret
        // at offset 25 on a line starting at offset 20 gives column 6.
        int caretPosition = component.getCaretPosition();
        Element root = component.getDocument().getDefaultRootElement();
        int line = root.getElementIndex( caretPosition );
        int lineStart = root.getElement( line ).getStartOffset();
        return caretPosition - lineStart +1;
    }
    /**
     * Finds the root element's child line that contains the caret offset and adds one to its
     * 0-based index, giving a 1-based line number.
     */
    public static int getLineAtCaret(JTextComponent component) {
        int caretPosition = component.getCaretPosition(); // default RootElmentからキャレットのあるラインを取得
        Element root = component.getDocument().getDefaultRootElement();
        return root.getElementIndex( caretPosition ) +1;
    }

    public EditArea getEditArea() {
        return editArea;
    }

    public ImageIcon loadImageIcon(String f) {
        ClassLoader loader = getClass().getClassLoader();
        // The image path is looked up through the class loader, so it is a classpath resource
        // name, not a file path.
        return new ImageIcon(loader.getResource(f));
    }

    /**
     * Looks up a user-visible message in the Message bundle. A missing key makes getString throw
     * MissingResourceException.
     */
    public static String getMsg(String m) {
        return msgRsc.getString(m);
    }
    /**
     * Reads a resource value, such as an icon path, directly from CommonResource and casts it to
     * String.
     */
    public static String getRsc(String m) {
        return (String)cmnRsc.handleGetObject(m);
    }

    /**
     * Only a change to the selected state starts the server; deselecting does nothing here.
     */
    @Override
	public void itemStateChanged(ItemEvent e) {
    	if (cServer.isSelected())
    		startServer();
    }
    
    /**
     * Shows the IP label and the server object list, then disables the checkbox. A started server
     * therefore cannot be switched off from this panel until setEnableCserver enables the checkbox
     * again.
     */
    public void startServer() {
		lIp.setVisible(true);
		svObjPane.setVisible(true);
		this.cServer.setEnabled(false);
		UI.defaultmain.startServer();
    }
    
    /**
     * Replaces the server object list text with the name/value string from UI.defaultmain.rss.
     */
    public void refreshSvObj() {
    	svObjArea.setText(UI.defaultmain.rss.getNameValueStr());
    };

    // エディターにフォーカスを当てる
    public void setEditFocus() {
        editArea.requestFocusInWindow();
    }

    public String getText() {
        return editArea.getText();
    }

    /**
     * Enables the checkbox again and clears it. Any item event this fires sees the box unselected,
     * so no server starts.
     */
    public void setEnableCserver() {
        cServer.setEnabled(true);
        cServer.setSelected(false);
    }
    
    public boolean isCserverSelected() {
    	return cServer.isSelected();
    }

    /**
     * Selecting the checkbox here fires itemStateChanged when the state changes, which starts the
     * server.
     */
    public void setCserverSelected(boolean b) {
    	cServer.setSelected(b);
    }
    
    public boolean isSaved() {
        return editArea.isSaved();
    }

    public void setSaved(boolean t) {
        editArea.setSaved(t);
    }

    /**
     * Replaces the text without recording an undo step. The undo listener is removed during
     * setText, the history is discarded and the buttons are refreshed, and only then is the
     * listener added back. If the listener stayed attached, Undo could restore the previous file's
     * text.
     */
    public void loaded(String s) {
        editArea.getDocument().removeUndoableEditListener(undoHandler);
        editArea.setText(s);
        editArea.setCaretPosition(0);
        resetUndoManager();
        editArea.getDocument().addUndoableEditListener(undoHandler);
    }
    /**
     プログラムを印刷する。
    */
    public void printProgram() {
        editArea.printProgram();
    }

    /*********************************************************
     * 各ボタン
     **********************************************************/

    private void setEditAction() {
    	// Nothing is wired in a runtime-only window, where the buttons do not exist.
    	if (!run_window) {
            bCut.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent evt) {
                    editArea.cut();
                }
            });
            bCopy.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent evt) {
                    editArea.copy();
                }
            });
            bPaste.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent evt) {
                    editArea.paste();
                }
            });
            bClear.addActionListener(new ActionListener() {
                @Override
				public void actionPerformed(ActionEvent evt) {
                    try {
                    	// Clears the text and the current file name only on YES_OPTION. The undo
                    	// listener records the cleared text, so Undo can restore it.
                    	if (UI.defaultmain.myShowConfirmDialog(getMsg("ClearConfirmMsg"), getMsg("ConfirmMsg"), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
							editArea.setText("");
							UI.defaultmain.setFileName("");
						}
                    }catch (Exception e){}
                }
            });

			if(midibtn) {
				// MIDI ボタンが押された時の処理 
				bMidi.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent evt) {
						// 利用可能なMIDIを取得しておく
						Vector<String> midiDevices = Synth.getMIDIlist();
						if(midiDevices.size() > 0) { 
							if(lstMidi == null)
								lstMidi = new JList<>(midiDevices);
							// The current selection is saved first, so Cancel or closing the
							// dialog can restore it. Only OK calls Synth.setSynth.
							int idxorg = lstMidi.getSelectedIndex(); // 元の選択設定を復活させるため
							try{ 
								JScrollPane ls = new JScrollPane(lstMidi);
								Object[] obj = { ls };
								int ret = JOptionPane.showConfirmDialog(UI.defaultframe.getContentPane(), obj, "MIDI Devices", JOptionPane.OK_CANCEL_OPTION);        

								if(ret == JOptionPane.OK_OPTION) {
									Synth.setSynth();
								} else {
									lstMidi.setSelectedIndex(idxorg);
								}
							}catch (Exception e){}

						}
					}});
			}
        }
    }

    /**
     * Returns the list's selection index, which is -1 when the list exists but nothing is
     * selected. Returns 0 when no list has been built or midibtn is false.
     */
    public int getSelectedMidi() {
		if(lstMidi != null && midibtn) {
			return lstMidi.getSelectedIndex();
		} else {
			return 0; // 未選択ならデフォルト最初装置
		}

	}
    
    
    //Undo 
    class UndoHandler implements UndoableEditListener {public void undoableEditHappened(UndoableEditEvent e) {undo.addEdit(e.getEdit());undoAction.update();redoAction.update();}}// undo
    /**
     * Drops all recorded edits and disables both buttons through update; loaded calls this after
     * replacing the text.
     */
    protected void resetUndoManager() {undo.discardAllEdits();undoAction.update();redoAction.update();}
    /**
     * Undoes the last edit. Its constructor needs bUndo to exist already and leaves it disabled
     * until the first edit.
     */
    class UndoAction extends AbstractAction{ // 以下Undo実行処理。command+Z
        private static final long serialVersionUID = 8109904793147751240L;
        public UndoAction(){super("Undo");bUndo.setEnabled(false);
        }
        public void actionPerformed(ActionEvent e){
            // A CannotUndoException is ignored. Both actions are refreshed either way, because an
            // undo makes a redo available.
            try{undo.undo();
        }catch (CannotUndoException e1) {}
        update();redoAction.update();
        }
        /**
         * When an edit can be undone, this enables the button and names the action with the
         * manager's undo presentation name. Otherwise it disables the button and restores the
         * plain "Undo" name.
         */
        protected void update() {
            if(undo.canUndo()) {
                bUndo.setEnabled(true);
                putValue(Action.NAME, undo.getUndoPresentationName());
            }
            else {
                bUndo.setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }
    /**
     * Mirrors UndoAction for redo: it redoes the next undone edit, ignores CannotRedoException and
     * refreshes both actions, since a redo makes undo available again.
     */
    class RedoAction extends AbstractAction{ // 以下Redo実行処理。command+R
        private static final long serialVersionUID = -2651109679909747363L;
        public RedoAction(){super("Redo");bRedo.setEnabled(false);
        }
        public void actionPerformed(ActionEvent e) {
            try {undo.redo();} catch (CannotRedoException e1) {}
            update();undoAction.update();
        }
        protected void update() {
            if(undo.canRedo()) {
                bRedo.setEnabled(true);
                putValue(Action.NAME, undo.getRedoPresentationName());
            }
            else {
                bRedo.setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }

}
