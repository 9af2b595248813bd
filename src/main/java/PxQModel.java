import javax.swing.table.AbstractTableModel;

/**
 * Fixed 5 by 2 grid of strings. _length is set but not used here.
 */
public abstract class PxQModel extends AbstractTableModel {
  
  public PxQModel() {
    _length = 10;
    _cols = 2;
    _rows = 5;
    _data = new String[_rows][_cols];
    for (int i=0; i< _rows; ++i)
      for (int j=0; j<_cols; ++j) {
        _data[i][j] = new String("");
      }
  }
  /**
  * clears the table.
  */
  public void clearAll() {
    for (int i=0; i<_rows; ++i)
      for (int j=0; j<_cols; ++j)
        _data[i][j] = new String("");
    fireTableDataChanged();
  }
  /**
  * gets the number of rows in the table.
  * @return int number of rows in the current table.
  */
  public int getRowCount() { return _rows; }
  /**
  * gets the number of columns in the table.
  * @return int number of columns in the current table.
  */
  public int getColumnCount() { return _cols; }
  /**
  * gets the column header for display in the Table.
  *@ param col int column number to pull the name for.
  *@ return String the header's name.
  */
  public String getColumnName(int col) { return blank; }
  /**
  * gets the raw data without any numeric formatting
  */
  public String getRawData(int row, int col) {
      return _data[row][col];
  }
  /**
   * get the value at a particular row and column. 
   * Column 0 gets the size formatting.
   */
  public Object getValueAt(int row, int col) {
    // Column 0 is formatted as a size. Columns above 0 skip the row range check, so an
    // out-of-range row throws instead of returning blank.
    if ( row >= 0 && row < _rows && col == 0)
      return Common.amsSizeString(_data[row][col],true);
    else if ( row >= 0 && col < _cols && col > 0 ) 
      return _data[row][col];
    else return blank;
  }
  /**
  * returns the class of the value in the first row of the requested column.
  */
  public Class getColumnClass(int col) {
    // Every cell holds a String, so this is String.class for every column.
    return getValueAt(0,col).getClass();
  }
  /**
  * defines whether cells are editable. They're not for this table.
  */
  public boolean isCellEditable(int row, int col) { return false; }
  /**
  * overriding classes take in the raw DDS message and do the necessary
  * conversion to update the table's values.
  */
  public abstract void set(int fid, String sValue);
  
  protected int _length;
  protected int _cols;
  protected int _rows;
  protected String[][] _data;
  protected final String blank = new String();
}
