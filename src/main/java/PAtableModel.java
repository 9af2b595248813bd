/*
 * Holds a fixed four-row, seven-column table of string cells for price alerts, plus a parallel
 * Chinese name and two alert flags per row. Rows are found by symbol in column 0. Column 1 shows
 * the Chinese name when the language is 0 and one is stored. Only the symbol and the two limit
 * columns can be edited. clearAll and resetRow reset a row's data and flags and then notify the
 * table.
 */
import javax.swing.table.AbstractTableModel;

public class PAtableModel extends AbstractTableModel {

		protected int _cols;
		protected int _rows;
		protected String[][] _data;
		protected int[] _tag={0,21,3,1,2};
		/**
		 * Returned for out-of-range reads instead of null.
		 */
		protected final String blank = new String();
		protected String[] colname;
		protected String[] _chinName;
		/**
		 * Sets the row count; rows are never added or removed.
		 */
		protected int maxAlert = 4;
		/**
		 * Per-row flags: 1 means set and -1 means clear.
		 */
		protected int[] upperL,lowerL;

		protected String[] symbol;
		public PAtableModel() {
    		colname = new String[] { "Symbol", "Security Name", "Nominal", "Bid", "Ask", "Lower Limit", "Upper Limit"};
    		_cols = colname.length;
    		_rows = maxAlert;
    		_chinName = new String[_rows];
    		_data = new String[_rows][_cols];
    		upperL = new int[_rows];
    		lowerL = new int[_rows];
    		for (int i=0;i<_rows;i++) {
    		    _chinName[i] = "";
    		    upperL[i] = -1;
    		    lowerL[i] = -1;
    				for (int j=0;j<_cols;j++) {
    						_data[i][j] = new String("");
    				}
    		}
		}

		public void clearAll() {
		    for (int i=0;i<_rows;i++) {
    		    _chinName[i] = "";
    		    upperL[i] = -1;
    		    lowerL[i] = -1;
    				for (int j=0;j<_cols;j++) {
    						_data[i][j] = new String("");
    				}
    		}
    		refresh();
		}
		public void resetRow(int row) {
				for (int j=0;j<_cols;j++) {
						_data[row][j] = new String("");
				}
		    _chinName[row] = "";
		    upperL[row] = -1;
    		lowerL[row] = -1;
				refresh();
		}
		/**
		 * Exact match on column 0; returns -1 if none. Since empty rows hold "", findSym("")
		 * returns the first blank row, for example 0 after clearAll.
		 */
		public int findSym(String sym) {
				for (int i=0;i<_rows;i++) {
						if (sym.compareTo(_data[i][0]) == 0)
								return i;
				}
				return -1;
		}
		public int getRowCount() {
				return _rows;
		}

		public int getColumnCount() {
			return _cols;
		}

		public String getColumnName(int i) {
			return colname[i];
		}

		public Object getValueAt(int i,int j) {
			// Column 1 is handled before the bounds check, so the row index must already be in
			// range here.
			if (j==1) {
			    // language 0 shows the Chinese name when one is known
			    if (Common.lang!=0)
			        return _data[i][1];
			    else if (_chinName[i].length()>0)
			        return _chinName[i];
			    else
			       return _data[i][1];
			}
			if ((i<0) || (j<0) || (i>=_rows) || (j>=_cols))
				return blank;
			return _data[i][j];
		}

		public void setValueAt(Object aValue, int i,int j) {
				if ((i<0) || (j<0) || (i>=_rows) || (j>=_cols))
						return;
				// Values must be Strings, or the cast throws.
				_data[i][j] = (String)aValue;
		        fireTableCellUpdated(i,j);
		}

	   	public Class getColumnClass(int c) {
				// Row 0 always holds a String, so every column reports String.
				return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row,int col) {
			 // With seven columns, columns 0, 5 and 6 are editable: symbol, lower limit and upper
			 // limit.
			 if (col==_cols-1||col==0||col==_cols-2)
					return true;
			 else
 			  return false;
		}
        /**
         * Changes only the flags and fires no table event, so callers refresh if the view depends
         * on them.
         */
        public void setAlert(char type, int row) {
            if (type=='u') {
                upperL[row] = 1;
            } else if (type=='l') {
                lowerL[row] = 1;
            }
        }
        public void clearAlert(char type, int row) {
            if (type=='u') {
               upperL[row] = -1;
            } else if (type=='l') {
               lowerL[row] = -1;
            }
        }
        public int getAlert(char type, int row) {
            if (type=='u') {
                return upperL[row];
            } else if (type=='l') {
                return lowerL[row];
            }
            // Any type other than 'u' or 'l' returns 0, which differs from both flag values.
            return 0;
        }
		public void refresh() {
				fireTableDataChanged();
		}
}
