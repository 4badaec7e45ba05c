/*
 * The tabs of the main window: tab 0 is the run tab holding the canvas, tab 1 the editor (with
 * separate windows the editor is the only tab). AppUI listens to it and calls clicked, which gives
 * the editor the focus when its tab is chosen. selectRunTab brings the canvas forward in both
 * layouts.
 */
package o3;

import javax.swing.JTabbedPane;

public class TabPanel extends JTabbedPane
{
	private static final long serialVersionUID = -3158279016226415541L;

	// タブが選ばれた
	public void clicked()
	{
		if (getSelectedComponent() == UI.defaultmain.editorPanel) {
			UI.defaultmain.editorPanel.setEditFocus();
		}
	}

	// 実行画面を前に出す
	public void selectRunTab()
	{
		if (UI.runframe != UI.defaultframe) {
			UI.runframe.setVisible(true);
			UI.runframe.toFront();
		} else {
			setSelectedIndex(0);
		}
	}
}
