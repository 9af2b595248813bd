import javax.swing.table.AbstractTableModel;

/**
 * Holds five string slots and shows four rows. Once the fifth slot is non-empty, the view shifts
 * down by one to show slots 1 to 4.
 */
public class LastfiveModel extends AbstractTableModel {
    private String[] _data = new String[5];
    private static final String blank = "";

    public LastfiveModel(){
         for (int item=0; item<5;item++)
           _data[item] = "";
    }

    public void clearAll(){
         for (int item=0; item<5;item++)
           _data[item] = "";
         fireTableDataChanged();
    }

    // These methods always need to be implemented.
    public int getRowCount() {
      return 4;
    }

    public int getColumnCount() {
      return 1;
    }

    public Object getValueAt(int row, int col) {
      if (!blank.equals(_data[4]))
         row++;
      return _data[row];
    }
    // The default implementations of these methods in
    // AbstractTableModel would work, but we can refine them.

    public boolean isCellEditable(int row, int col) { return false; }

    public void set(int number, String value) {
         // Slot numbers run from 110 to 114. Other numbers throw an index error.
         _data[number - 110] = value;
         fireTableDataChanged();
    }
}
