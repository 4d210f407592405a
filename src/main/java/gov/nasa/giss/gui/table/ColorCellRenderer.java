/*
 * Renders a Color cell with this single component: getTableCellRendererComponent stores the cell's
 * background and color in fields, then paintComponent draws a square of that color, outlined in
 * black and centered in the cell. Each call must come before painting that cell, since all cells
 * share the same state.
 */
package gov.nasa.giss.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
  This class displays a color in a table cell as a bordered square of the color.
  <p>
  <b>Tips</b>: Register this renderer for Color values when initializing the
  table, like:
  <pre>
  table.setDefaultRenderer(Color.class, new ColorCellRenderer());
  </pre>
*/
public class ColorCellRenderer extends JComponent implements TableCellRenderer
{
  /**
   * Shared by every cell and replaced on each renderer call; gray only until the first call.
   */
  Color sampleColor = Color.GRAY;
  
public ColorCellRenderer()
{
  setOpaque(false);
}

public void paintComponent(Graphics g)
{
  super.paintComponent(g); 
  Dimension size = getSize();
  Insets ins = getInsets();
  int useWidth  = size.width - ins.left - ins.right;
  int useHeight = size.height - ins.top - ins.bottom;
  // For a 50x20 cell with no insets, boxSize = min(50, 20) - 4 = 16, x = (50 - 16) / 2 = 17 and y
  // = 2.
  int boxSize = Math.min(useWidth, useHeight);
  boxSize -= 4;
  int x = (size.width - boxSize) / 2;
  int y = (size.height - boxSize) / 2;
  g.setColor(getBackground());
  g.fillRect(ins.left, ins.top, useWidth, size.height);
  g.setColor(sampleColor);
  g.fillRect(x, y, boxSize, boxSize);
  g.setColor(Color.BLACK);
  g.drawRect(x, y, boxSize, boxSize);
}

public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column)
{
  // Null also fails this test, so a null cell value throws.
  if (! (value instanceof Color))
    throw new IllegalArgumentException("Passed value is not a Color");
  Color background;
  // Selection wins over focus, so a selected focused cell uses the selection background.
  if (isSelected)
  {
    background = table.getSelectionBackground();
  } else if (hasFocus)
  {
    background = UIManager.getColor("Table.focusCellBackground");
  } else
  {
    background = table.getBackground();
  }
  setBackground(background);
  sampleColor = (Color) value; 
  return this;
}


}
