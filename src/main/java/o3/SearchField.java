/*
 * The editor's search field: each change of its text marks every match in the editor
 * (EditArea.setHighlight, which also moves the caret to the first); an empty field clears the
 * marks.
 */
package o3;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SearchField extends JTextField implements DocumentListener
{
	private static final long serialVersionUID = 2217861532869400817L;

	EditArea editArea;

	public SearchField(EditArea ea)
	{
		editArea = ea;
		setBorder(new TitledBorder(EditorPanel.getMsg("SearchBorder")));
		getDocument().addDocumentListener(this);
	}

	public void insertUpdate(DocumentEvent e)
	{
		editArea.setHighlight(editArea, getText());
	}

	public void removeUpdate(DocumentEvent e)
	{
		editArea.setHighlight(editArea, getText());
	}

	public void changedUpdate(DocumentEvent e)
	{
	}
}
