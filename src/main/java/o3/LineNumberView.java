/*
 * The line numbers beside the editor, shown in its scroll pane's row header. Each number is drawn
 * at the height where its line starts, so a line wrapped over several rows gets one number.
 */
package o3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

public class LineNumberView extends JComponent
{
	private static final long serialVersionUID = -3016400476543470155L;

	/**
	 * The editor whose document, size and font decide both the numbers and their positions.
	 */
	EditArea editArea;

	public LineNumberView(EditArea ea)
	{
		editArea = ea;
		setOpaque(true);
		setBackground(new Color(230, 230, 230));
		setForeground(Color.gray);
		// Inserting or removing text can change both the line count and where each line starts.
		editArea.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { update(); }
			public void removeUpdate(DocumentEvent e) { update(); }
			// Attribute changes leave the line count and positions as they were, so nothing is
			// redrawn.
			public void changedUpdate(DocumentEvent e) { }
		});
		editArea.addComponentListener(new ComponentAdapter() {
			// A resize can rewrap lines and move where each line starts; a font change alters the
			// heights.
			public void componentResized(ComponentEvent e) { update(); }
		});
		editArea.addPropertyChangeListener("font", e -> update());
	}

	void update()
	{
		// revalidate makes the row header take up the new preferred width when the number of
		// digits changes.
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize()
	{
		int lines = editArea.getDocument().getDefaultRootElement().getElementCount();
		// Sized to the widest number, the line count, plus 12 pixels of margin, never narrower
		// than 30 pixels; the height matches the editor so the numbers scroll with it.
		int w = getFontMetrics(editArea.getFont()).stringWidth(String.valueOf(lines)) + 12;
		return new Dimension(Math.max(w, 30), editArea.getHeight());
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(getForeground());
		g.setFont(editArea.getFont());
		int ascent = g.getFontMetrics().getAscent();
		Element root = editArea.getDocument().getDefaultRootElement();
		for (int i = 0; i < root.getElementCount(); i++) {
			try {
				// modelToView2D gives the position of the line's first character, so a wrapped
				// line is numbered only at its first row.
				Rectangle r = editArea.modelToView2D(root.getElement(i).getStartOffset()).getBounds();
				String s = String.valueOf(i + 1);
				// Right-aligned 6 pixels from the right edge, with the baseline placed one ascent
				// below the top of the line.
				g.drawString(s, getWidth() - 6 - g.getFontMetrics().stringWidth(s), r.y + ascent);
			} catch (Exception ex) {
			}
		}
	}
}
