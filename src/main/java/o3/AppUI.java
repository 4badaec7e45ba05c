/*
 * A window that also acts as a tab listener: every ChangeEvent source is cast to TabPanel and told
 * it was clicked, and run_window keeps the mode given at construction.
 */
package o3;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AppUI
			extends
				JFrame
			implements
				ChangeListener
{
	private static final long serialVersionUID = 8245536683628519015L;

	boolean run_window;
	public AppUI(boolean mode,String title){
		super(title);
		run_window = mode;
	}
	// イベントリスナにより呼び出されるメソッド（コンポーネントの状態が変化した時に呼び出される）
	public void stateChanged(ChangeEvent e){
    	TabPanel tab = (TabPanel)e.getSource(); 
    	tab.clicked();
	}
}
