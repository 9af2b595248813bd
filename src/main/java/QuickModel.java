/*
 * Holds the fourteen quote fields behind the quick-quote table as parallel arrays indexed by
 * position: feed tag, label key, price flag, quantity flag and current text. set stores a value by
 * tag, and FormatString aligns the decimals of the price fields and the change. getValueAt lays
 * the positions out as two label/value column pairs. The parsed price and previous close are also
 * kept as doubles for the caller's change calculation.
 */
import javax.swing.table.AbstractTableModel;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

public class QuickModel extends AbstractTableModel
{
	protected int _length;
	protected int _cols;
	protected int _rows;

	protected String[] _data;
	/**
	 * Quick writes the change it computes under -48, which is position 9.
	 */
	protected int[] _tag = {1,133,37,32,31,3,17,2,38,-48,24,49,23,102};
	protected String[] _label = {"BID","OPEN","HIGH","LOW","PRV.CLOSE","NOMINAL","VOLUME","ASK","TURNOVER","CHANGE","LOTSIZE","P/E","CURRENCY","YIELD"};
	protected final String blank = new String();

	// Per-field flags: price fields to format, and quantity fields
	private int[]	type = {1,1,1,1,1,1,0,1,0,0,0,0,0,0};
	/**
	 * isquant marks VOLUME and TURNOVER, which getValueAt shows through Common.amsSizeString.
	 */
	private int[]	isquant = {0,0,0,0,0,0,1,0,1,0,0,0,0,0};

	private ResourceBundle res;
	private double prvcls,price;

	/**
	 * Fourteen fields in four columns give seven rows; an odd count would round up.
	 */
	public QuickModel()
	{
		_length = _tag.length;
		_cols = 4;
		_rows = _length/2;
		if ((_length%2)>0) _rows++;

		_data = new String[_length];

		for (int i=0;i<_data.length;i++)
			_data[i] = new String("");
	}

	public int getRowCount() { return _rows; }
	public int getColumnCount() { return _cols; }
	public double getPCls() { return prvcls; }
	public double getPrice() { return price; }

	public void FormatString()
	{
		int max = 0;
		int l = 0;
		String q;

		// The first pass normalises each price field and the change through Double and takes the
		// largest count from Common.searchDecimal, stopping at 3; blank or non-numeric text fails
		// to parse and is left as it is. The second pass prints each such field with that many
		// places, using three places when the count is 0 or 3. With a count of 2, a price of 12.5
		// becomes 12.50.
		for (int i=0;i<type.length;i++)
		{
			if ((type[i]==1) || (i==9))
			{
				try
				{
					double d = Double.valueOf(_data[i]).doubleValue();
					_data[i] = String.valueOf(d);
				}
				catch(NumberFormatException nfe)
				{
				}

				l = Common.searchDecimal(_data[i]);

				if (l>=3)
				{
					max = 3;
					break;
				}
				else if (l>max) max = l;
			}
		}
		for (int i=0;i<type.length;i++)
		{
			if ((type[i]==1) || (i==9))
			{
				try
				{
					q = "";
					if (max==1)
					{
						Double dv = new Double(_data[i]);
						q = new DecimalFormat("0.0").format(dv.doubleValue());
					}
					else if (max==2)
					{
						Double dv = new Double(_data[i]);
						q = new DecimalFormat("0.00").format(dv.doubleValue());
					}
					else
					{
						Double dv = new Double(_data[i]);
						q = new DecimalFormat("0.000").format(dv.doubleValue());
					}
					_data[i] = q;
				}
				catch(Exception nfe)
				{
				}
			}
		}
		this.fireTableDataChanged();
	}

	public String getColumnName(int col) { return blank; }
	
	/**
	 * Columns 0 and 1 show positions 0 to 6, and columns 2 and 3 show positions row+7. Even
	 * columns return the translated label and odd columns the value.
	 */
	public Object getValueAt(int row, int col)
	{
		res = Common.currentres;
		int position = row;
		if (col>1) position = position + _rows;
		if ((row<0) || (col<0) || (row>=_rows) || (col>=_cols)) return blank;
		else if ((position<0) || (position>=_length)) return blank;
		if ((col%2)==0) return res.getString(_label[position]);
		else
		{
			if (isquant[position]==1)
			{
				return Common.amsSizeString(_data[position],true);
			}
			else if (position!=9) return Common.chopZero(_data[position]);
	    	else if (_data[9].length()>0)
			{
				// The change gets a sign: zero shows as +0.00, positive values get a leading +,
				// and more than three decimals are cut to three in the stored text.
				try
	    			{
	     				Double dd = Double.valueOf(_data[9]);
	     				int decimals = Common.searchDecimal(String.valueOf(dd.doubleValue()));
	     				if (decimals>3)
	     				{
	     					_data[9] = new DecimalFormat("0.000").format(dd.doubleValue());
	     				}
	     				if (dd.doubleValue()==0) return "+0.00";
	     				if (dd.doubleValue()>0) return "+"+_data[9];
	     				return _data[9];
	    			}
	    			catch (NumberFormatException nfex)
	    			{
		    			debug.set("QuickModel.getValueAt : Numberformat exception in"+_data[9],1);
	    			}
			}

	    	return blank;
		}
	}

	public void clearAll()
	{
		for (int i=0;i<_tag.length;i++) _data[i] = new String("");
		prvcls = 0;
		price = 0;
		this.fireTableDataChanged();
	}

	public void refresh()
	{
		this.fireTableDataChanged();
	}

	/**
	 * Every cell value here is a String, so each column's class is taken from row 0.
	 */
	public Class getColumnClass(int c)
	{
		return getValueAt(0,c).getClass();
	} 

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	/**
	 * Scans every position for the tag, so an unknown tag is ignored. Tags 3 and 31 also update
	 * price and prvcls, which keep their last good number if the text does not parse.
	 */
	public void set(int tag, String data)
	{
		debug.set("QuickModel.set("+tag+","+data+")",20);
		for (int i=0;i<_data.length;i++)
		{
			debug.set("QuickModel.chk("+_tag[i],20);
			if (_tag[i] ==  tag )
			{
				_data[i] = data;
				if (_tag[i] == 3)
				{
					try
					{	
						price = Double.valueOf(data).doubleValue();
					}
					catch(NumberFormatException e)
					{
					}
				}
				else if (_tag[i] == 31)
				{
					try
					{	
						prvcls = Double.valueOf(data).doubleValue();
					}
					catch(NumberFormatException e)
					{
					}

				}
			}
		}
	}
}
