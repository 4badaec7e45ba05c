/*
 * A word-wrapping text area for program source that records, through its own document listener,
 * whether the text has changed since it was last saved and last checked. printProgram splits the
 * text into lines once, then lets the print system call a Printable page by page; each page draws
 * a header with the file name and page number, followed by numbered lines. setHighlight and
 * removeHighlights mark every match of a search string in yellow and remove those marks again.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class EditArea extends JTextArea implements DocumentListener {
	private static final long serialVersionUID = 4950639650384828194L;
	
	Document dc;
	/**
	 * Both flags start true and become false on any insert or remove; only the setters make them
	 * true again.
	 */
	boolean saved = true;
	boolean checked = true;
	
	public EditArea() {
		dc = this.getDocument();
		dc.addDocumentListener(this);
		setLineWrap(true);
		setWrapStyleWord(true);
		setCaretColor(Color.blue);
	}

	
	/**
	 * Attribute-only changes do not alter the text, so they leave both flags as they are.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		Document d = e.getDocument();
		// Only changes to the document captured in the constructor count, so a document installed
		// later with setDocument would not clear the flags.
		if(d == dc) {
			saved = false;
			checked = false;
		}
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		Document d = e.getDocument();
		if(d == dc) {
			saved = false;
			checked = false;
		}
	}
	//セーブしていない場合はfalse,セーブ済の時はＴｒｕｅ
	public boolean isSaved() {
		return saved;
	}
	public void setSaved(boolean s) {
		saved = s;
	}
	//チェック済の場合はＴｒｕｅ,チェックしていない場合はfalse
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean c) {
		checked = c;
	}
	
	
	//----------------------------------------------
	// プログラムの印刷
	//----------------------------------------------
    Vector <String> lst =new Vector<String>(); //印刷対象用リスト
    int lineNumber =0; 	//行数カウンタ
    int maxNumber = 0;	//最大行数

    public void printProgram()
    {
		PrinterJob pjob;		//印刷ジョブ
		PageFormat pfl;			//ページフォーマット
		
		try {
			pjob = PrinterJob.getPrinterJob();
			pfl = pjob.defaultPage();
			//印刷方向を縦に設定
			pfl.setOrientation(PageFormat.PORTRAIT);
			pjob.setJobName("Dolittle");		//ジョブ名の設定
			pjob.setCopies(1);		//複数部数

			lineNumber = 0;
			// The text is split into lines once, before the dialog, so every page prints the same
			// snapshot.
			str2lst(getText(),lst);
			maxNumber = lst.size();

			// 印刷処理を行うオブジェクトを定義して設定
			pjob.setPrintable(new Printable() {
				public int print(Graphics pg, PageFormat pf, int pageNum) {
					
					//印刷可能文字行数を求める（36は、ヘッダ行の分の余白）
					int lineNumInPage = (int)((pf.getImageableHeight() -36) / 12);

					//現在表示される行数が最大を超えている時はおしまい
					if(pageNum > (maxNumber-1) / lineNumInPage) return Printable.NO_SUCH_PAGE;

					int firstNumInPage = pageNum * lineNumInPage;	//この頁の先頭行番
					// lineNumber is reset from pageNum each time, because the print system may ask
					// for the same page more than once.
					lineNumber = firstNumInPage;
	
					pg.setColor(Color.black);
					pg.setFont(new Font("Monospaced",Font.PLAIN, 10));
					int x = (int)pf.getImageableX() + 10;
					int y = (int)pf.getImageableY() + 12;
			
					//ヘッダ行
					pg.drawString(UI.getUI().getFileName() +" ("+(pageNum+1)+")", x, y);
					y +=36;
			
					//プログラムの印刷ループ
					int maxColumn = (int)Math.log10(maxNumber) +1;
					while(lineNumber < maxNumber && lineNumber - firstNumInPage < lineNumInPage) {
						//行番号の桁数を調べて、字面揃えるためのスペース調整
						int columns = (int)Math.log10(lineNumber+1) +1;
						String line ="";
						for(int i =0; i<maxColumn - columns;i++)line += " ";
						//行番号を表示（1から）
						line +=(lineNumber+1) +": " +lst.elementAt(lineNumber);
						lineNumber++;
						//印刷
						pg.drawString(line, x, y);
						y += 12;
					}
					return Printable.PAGE_EXISTS;
				}
			},pfl);

			boolean doPrint = pjob.printDialog();	//印刷ダイアログ
			if(!doPrint)return; 			//キャンセルされた場合何もしない
			pjob.print();		//印刷開始
		}catch(PrinterException pe) {
			UI.defaultmain.myShowMessageDialog("Printer error"+pe,"Printer error",JOptionPane.ERROR_MESSAGE);
	   }    	
    }
    /**
     * Splits on "\n" only; empty lines in the middle are kept, but a final empty piece is dropped,
     * so "a\nb\n" gives [a, b] and "a\n\nb" gives [a, "", b].
     */
    void str2lst(String str, Vector<String> lst)
    {
        StringBuffer buf = new StringBuffer(str);
        String line;
        int oldpos, newpos;		//文字列の位置を保存

        oldpos = 0;
        lst.clear();	//リスト初期化
        //改行文字を見つけて、１行毎にリストに積む
        while((newpos = buf.indexOf("\n",oldpos)) >=0) {
            line = buf.substring(oldpos,newpos);
            lst.addElement(line);
            oldpos = newpos + 1;
        }
        //最終行を追加する
        if(!(line = buf.substring(oldpos)).equals("")) lst.addElement(line);
    }
    //----------------------------------------------
	//テキストエリアに対してハイライトをかける
    //----------------------------------------------
    private final Highlighter.HighlightPainter highlightPainter =
    		new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);

    /**
     * Returns the number of matches; old marks are always removed first, so a null or empty
     * pattern just clears the highlights and returns 0.
     */
    public int setHighlight(JTextComponent jtc, String pattern)
	{
		int cnt =0;	//ヒットカウント
		
		removeHighlights(jtc);	//最初に現在のハイライトをクリアー
		if(pattern == null || pattern.equals("") ) return cnt;
		
		try {
			Highlighter hilite = jtc.getHighlighter();
			Document doc = jtc.getDocument();
			String text = doc.getText(0, doc.getLength());
			int pos = 0;
			
			while((pos =text.indexOf(pattern, pos)) >= 0 ) {
				hilite.addHighlight(pos, pos + pattern.length(), highlightPainter);
				// The search restarts after the end of the match, so matches never overlap: "aa"
				// is found once in "aaa".
				pos += pattern.length();
				// Only the first match moves the caret, to its end, and it moves this area's caret
				// even when jtc is another component.
				if(cnt == 0)setCaretPosition(pos);
				repaint();
				cnt++;
			}
			return cnt;		
        } catch(BadLocationException e) {
        }
		return cnt;
	}
    /**
     * Only highlights drawn with this area's search painter are removed; others, such as the
     * selection, stay.
     */
    public void removeHighlights(JTextComponent jtc)
    {
        Highlighter hilite = jtc.getHighlighter();
        Highlighter.Highlight[] hilites = hilite.getHighlights();

        for(int i = 0;i < hilites.length ;i++) {
            if(hilites[i].getPainter() == highlightPainter) {
                hilite.removeHighlight(hilites[i]);
            }
        }
    }

	
}
