import javax.swing.table.AbstractTableModel;

import java.util.StringTokenizer;

public class QIDModel extends AbstractTableModel {

   public QIDModel(int length, int cols) {
      _length = length;
      _cols = cols;
      // Integer division, so a length of 10 with 3 columns gives 3 rows, and only 9 cells are
      // shown.
      _rows = _length / _cols;
      _data = new String[_rows][_cols];
      for (int i=0; i< _rows; ++i) {
         for (int j=0; j<_cols; ++j) {
            _data[i][j] = new String("");
        }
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
   public int getRowCount(){
      return _rows;
   }
   public int getColumnCount() {
      return _cols;
   }
   public String getColumnName(int col) {
      return blank;
   }
   public Object getValueAt(int row, int col) {
    if (row>=0 && col>=0 && row < _rows && col < _cols)
      return Common.chopZero(_data[row][col]);
    else return blank;
   }
   public Class getColumnClass(int col) {
      return getValueAt(0, col).getClass();
   }
   public boolean isCellEditable(int row, int col) {
    return false;
   }

  /*
   *  Method to parse the input string which has this format "12-, 20, 30, 40, 50-"
   *  Takes out all the commas, then apply the algorithm to add leading 0s
   */
   public void set(String input) {
      int start = 0;
      int colcount = 0;
      debug.set("QIDModel.set(" + input + ")", 20);
      StringTokenizer ticks = new StringTokenizer(input, ",");
      int total_ticks = ticks.countTokens();  // if passed "12-,20,30,40,50-", 5 ticks in total
      // Ticks fill the table column by column. With 2 columns of 3 rows, "1,2,3,4" fills column 0
      // with 0001, 0002 and 0003, puts 0004 at the top of column 1, and blanks the rest of column
      // 1.
      while ( colcount < _cols) {
         for (int i=0; i < _rows; ++i) {
            if(start < total_ticks) {
               String alltick = ticks.nextToken();
               // Values with a + or - sign are left as they are; others are left-padded to 4
               // characters, so "5" becomes "0005". Tokens keep any spaces after the commas, and
               // spaces count toward the length.
               if( !(alltick.indexOf("-") >=0 || alltick.indexOf("+") >=0 ) ) { //if no "-" or "+" sign, apply algorithm
                  int datasize = alltick.length();
                  while(datasize<4)    {            //pad to a length of 4
                     alltick = "0" + alltick;      //prepend zeros to the data
                     datasize++;
                  }
               }
               _data[i][colcount]=alltick;
            } else { //clear the leftover
               _data[i][colcount] = "";
            }
            start++;
         }
         colcount++;
      }
      fireTableDataChanged();
   }
   protected int _length;
   protected int _cols;
   protected int _rows;
   protected String[][] _data;
   protected final String blank = new String();

}
