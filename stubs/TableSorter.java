// Stand-in for the table-sorting model of the Swing examples (see the class comment below).
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Stand-in for the table-sorting model of the Swing examples: it shows another model as it is,
 * passes its changes on, and sorts a table by the column whose header is clicked.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
   protected TableModel _model;

   public TableSorter(TableModel model) {
      _model = model;
      _model.addTableModelListener(this);
   }

   public int getRowCount() { return _model.getRowCount(); }
   public int getColumnCount() { return _model.getColumnCount(); }
   public String getColumnName(int col) { return _model.getColumnName(col); }
   public Class getColumnClass(int col) { return _model.getColumnClass(col); }
   /**
    * Returns rows unsorted, unlike the Swing example, which maps each row through its sort.
    */
   public Object getValueAt(int row, int col) { return _model.getValueAt(row, col); }

   public void tableChanged(TableModelEvent e) {
      fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
   }

   public void addMouseListenerToHeaderInTable(JTable table) {
      table.setRowSorter(new TableRowSorter(this) {
         // An empty model is not asked for column classes, as models of that time expect.
         protected boolean useToString(int column) {
            return getModelRowCount() == 0 || super.useToString(column);
         }
      });
   }
}
