/*
 * Builds the row of command buttons for either the editor (mode false) or the run window (mode
 * true), choosing which buttons are shown and whether they are coloured. Each button gets one
 * anonymous listener that calls into the shared UI statics (defaultmain, runframe, tcanvas), so a
 * panel works only once those are set. Label text comes from the "Message" bundle through the
 * static getMsg, and the grid checkbox drives the canvas grid through itemStateChanged.
 */
package o3;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class BtnPanel
	extends
		JPanel
	implements
		ItemListener
{
	private static final long serialVersionUID = 9142112046035080193L;
	boolean run_window =false;	//ランウィンドウかどうか
	boolean sep_window =false;	//ウィンドウを分離して表示するかどうか
	boolean applet = false;
	boolean color = false;	//ボタンに色を付けるかどうか
	JButton bLoad;	//読み込みボタン
	JButton bSave;	//セーブボタン
	JButton bStop;	//ストップボタン
	JButton bExit;	//終了ボタン
	JButton bRun;	//実行ボタン
	JButton bPrint; //印刷ボタン
	JButton bClose;	//クローズボタン
	JButton bDispClear;	//表示のクリアボタン
	JCheckBox cGrid;	//グリッド表示チェックボックス
	
	/**
	 * Static and reloaded by every constructor, so getMsg fails until at least one BtnPanel has
	 * been built.
	 */
	static ResourceBundle msgRsc;
	
	public BtnPanel(boolean mode,boolean sep_win,boolean color)
	{
		run_window = mode;
		sep_window = sep_win;
		this.color = color;
		msgRsc = ResourceBundle.getBundle("Message");	//Resourceをロード
		
		if(mode) {
			//ランウィンドウの時
			bDispClear = new JButton(getMsg("DispClearBtn"));
		}

		bLoad = new JButton(getMsg("LoadBtn") );
		setLoadAction();
		
		bSave = new JButton(getMsg("SaveBtn") );
		setSaveAction();
		
		bStop = new JButton(getMsg("StopBtn"));
		setStopAction();
	
		bRun = new JButton(getMsg("RunBtn"));
		setRunAction();
	
		bPrint = new JButton(getMsg("PrintBtn"));
		setPrintAction();
	
		cGrid = new JCheckBox(getMsg("ShowGrid"));
		cGrid.addItemListener(this);

		bExit = new JButton(getMsg("ExitBtn"));
		setExitAction();

		bClose = new JButton(getMsg("CloseBtn"));
		setCloseAction();
		
		// bDispClear is always created and given its listener, whatever the mode, but it is only
		// added to the panel in run-window mode.
		bDispClear = new JButton(getMsg("DispClearBtn"));
		setDispClearAction();
	
			//ボタンをパネルに追加
		add(bRun);
		add(bStop);
		if(!mode) {
			//エディタの時はロードボタンとセーブボタンを追加
			add(bLoad);
			add(bSave);
		} else {
			//ランウィンドウの場合は表示クリアボタンを追加
			add(bDispClear);
		}
		add(bPrint);
		if(!mode) {
			//エディタの時だけ終了ボタンを追加
			add(bExit);
		} else {
			//ランウィンドウの場合は終了ボタンではなく、閉じるボタンを追加
			add(bClose);
		}
	  	//ウィンドウを分離しない時かランウィンドウの時に、グリッド(方眼紙)表示チェックボタンを追加
		if(!sep_win || mode) {
			add(cGrid);
		}

		// bDispClear is not in this list, so it keeps the default look even when colours are on.
		if(color) {
				//ボタンに色を付ける場合の色付け処理
			if(bLoad != null) bLoad.setBackground(new Color(128,192,255));
			if(bRun != null) bRun.setBackground(new Color(0,255,128));
			if(bExit != null) bExit.setBackground(new Color(128,128,128));
			if(bClose != null) bClose.setBackground(new Color(128,128,128));
			if(bStop != null) bStop.setBackground(new Color(255,255,128));
			if(bSave != null) bSave.setBackground(new Color(255,128,128));
			if(bPrint != null) bPrint.setBackground(new Color(224,224,255));
		}
	}
	//-----------------------------------------------------
	// Resourceをメッセージとして表示する
	//-----------------------------------------------------
	public static String getMsg(String m) {
		return msgRsc.getString(m);
	}
	
	//-----------------------------------------------------
	// ボタンアクション定義
	//-----------------------------------------------------
	
	//------------------------------
	// [終了]
	//------------------------------
	void setExitAction() {
		// Every button is created in the constructor before its set method runs, so these null
		// checks only matter if a set method is called before construction finishes.
		if(bExit == null) return;
		bExit.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					UI.defaultmain.confirmExit();
				}
			});
	}
	//------------------------------
	// [閉じる]
	//------------------------------
	void setCloseAction() {
		if(bClose == null) return;
		bClose.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					UI.runframe.setVisible(false);
				}
			});
	}
	//------------------------------
	// [停止]
	//------------------------------
	void setStopAction() {
		if(bStop == null) return;
		bStop.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Stopping the interpreter comes before stopping the synth and the Leap Motion
					// input, so nothing new is started while the outputs shut down.
					UI.defaultmain.stopExec();
					//アプリを停止する
					Synth.term();	//音源を止める
					OxLeapMotion.stop();
				}
			});
	}
	//------------------------------
	//[画面クリアー]
	//------------------------------
	void setDispClearAction() {
		if(bDispClear == null) return;
		bDispClear.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					UI.defaultmain.stopExec();
					Synth.term();	//音源を止める
					OxLeapMotion.stop();

					// The clear runs after the same stop steps as the Stop button, so no running
					// program can draw again once the canvas and the GUI objects are reset.
					UI.tcanvas.clearContent();	//描画をクリアー
					OxGUI.init();	//GUIを初期化
					OxStore.clearAll();	//共有をやめる
					if(UI.defaultmain.rss != null) {
						UI.defaultmain.rss.deleteAll();	//サーバーのオブジェクトを消去
						UI.defaultmain.editorPanel.refreshSvObj();
					}
				}
			});
	}
	//------------------------------
	//[読込]
	//------------------------------
	void setLoadAction() {
		if(bLoad == null) return;
		bLoad.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					UI.defaultmain.loadAction();
				}
			});
	}
	//------------------------------
	//[セーブ]
	//------------------------------
	void setSaveAction() {
		if(bSave == null) return;
		bSave.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					UI.defaultmain.saveAction();
				}
			});
	}
	//------------------------------
	//[実行]
	//------------------------------
	void setRunAction() {
		if(bRun == null) return;
		bRun.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					UI.defaultmain.runProgram();
				}
			});
	}
	//------------------------------
	//[印刷]
	//------------------------------
	void setPrintAction() {
		if(bPrint == null) return;
		bPrint.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// With separate windows the panel's own mode decides what to print; with a
					// single tabbed window, tab index 0 is taken to be the drawing canvas and any
					// other tab the editor.
					if(sep_window) {
						//ウィンドウ分離して表示する場合のボタンを処理
						if(run_window) {
							//ランウインドウの場合は、描画部分の印刷
							UI.defaultmain.getCanvas().printScreen();
						} else {
							//エディタウインドウの場合は、プログラムの印刷
							UI.defaultmain.editorPanel.printProgram();
						}
					}else{
						//ウィンドウが分離されていない場合
						if(UI.defaultmain.tab.getSelectedIndex() == 0) {
							//描画ウィンドウ
							UI.defaultmain.getCanvas().printScreen();
						}else {
							//エディタ
							UI.defaultmain.editorPanel.printProgram();
						}
					}
				}
			});
	}
	//------------------------------
	//[グリッド表示チェックボタン]
	//------------------------------
	public void itemStateChanged(ItemEvent e) {
	    // This reads the checkbox's current state instead of the event's, so the grid always
	    // follows what the box shows.
	    if (cGrid.isSelected()) {
	        UI.defaultmain.getCanvas().setGrid(Color.green);	//グリッド表示
	    }else{
	        UI.defaultmain.getCanvas().setGrid(null);		//グリッド非表示
	    }
	}

	//-----------------------------------------------------
	//グリッド表示チェックボタンがＯｎかＯｆｆかを取得する
	//-----------------------------------------------------
	public boolean isGridChecked() {
		if(cGrid != null && cGrid.isSelected()) {
			return true;
		}
		return false;
	}
    //-----------------------------------------------------
    // 実行ボタンをOnするかOFFするか
    //-----------------------------------------------------
    public void setRunBtnEnabled(boolean enable) {
    	// bRun is always created in the constructor, so this never sees null once a panel exists.
    	bRun.setEnabled(enable);
    }
}
