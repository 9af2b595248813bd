/*
 * Shows a quick-quote panel for one symbol at a time. The symbol field and the two preset buttons
 * all lead to selectSymbol, which validates the entry, closes the previous subscription on the dds
 * service, opens the new one and prepares the intraday graph. Replies come in through process as
 * pipe-delimited text, and each tag/value pair goes to processCode, which updates the QuickModel
 * behind the table, the name labels and the graph. _lastsym is the state these paths share: it
 * decides which symbol's messages are accepted, and it is empty when nothing is open.
 */
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Time;
import java.text.DecimalFormat;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/** Intraday Grahp and quickquote */
public class Quick extends JPanel implements msgListener,Translate,Cleaner
 {
	/**
	 * Entry field for the symbol; Enter runs selectSymbol, which writes the validated form back
	 * into it.
	 */
	protected JTextField _symbol;
	protected JTable _quickt;
	protected JLabel LabelSymA,LabelSymName;
	protected TableColumn _tablecol;
	/**
	 * Table model holding the fourteen quote fields; processCode writes to it and process
	 * reformats it after each message.
	 */
	protected QuickModel _quickq;
	protected JLabel _title;
	protected JPanel cpanel;

	/**
	 * Symbol currently open on the dds service, or empty when none is open; process drops messages
	 * for another subject, and selectSymbol only reopens when the new symbol differs from it.
	 */
	protected String _lastsym;
	protected String _id;
	protected String _graphpath;

	/**
	 * Paints the label columns 0 and 2 with a light blue background and black text.
	 */
	static class NameRenderer extends DefaultTableCellRenderer
	{
   	    private Quick owner;
    
  	    public NameRenderer(Quick quick) {
    		owner = quick;
  	    }

  	// We override renderer's getTableCellRendererComponent() method
  	// where we can get the cell we render.
  	    public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean sel,
                                                 boolean focus,
                                                 int row,
                                                 int column) {

    	JLabel l = (JLabel)super.getTableCellRendererComponent(
      			table, value, sel, focus, row, column);

    		l.setBackground(Common.lightblue);
    		l.setForeground(Color.black);

    		return l;
  	}
	}

	/**
	 * Right-aligns the value columns 1 and 3 and highlights single cells. With seven rows, column
	 * 3 shows model positions 7 to 13, so row 0/column 1 is BID, row 0/column 3 is ASK, row
	 * 2/column 3 is CHANGE and row 5/column 1 is NOMINAL.
	 */
	static class ValueRenderer extends DefaultTableCellRenderer
	{
   	    private Quick owner;
    
  	    public ValueRenderer(Quick quick) {
    		owner = quick;
  	    }

  	// We override renderer's getTableCellRendererComponent() method
  	// where we can get the cell we render.
  	    public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean sel,
                                                 boolean focus,
                                                 int row,
                                                 int column) {

    	JLabel l = (JLabel)super.getTableCellRendererComponent(
      			table, value, sel, focus, row, column);

    		l.setHorizontalAlignment(SwingConstants.RIGHT);
    		l.setBackground(Common.lightgrey);
    		if ((row == 0) && (column == 1))
    		{
    			l.setForeground(Common.bidColor);
    			l.setFont(Common.Dialog13B);
    		}
    		else if ((row == 0) && (column == 3))
    		{
    			l.setForeground(Common.askColor);
    			l.setFont(Common.Dialog13B);
    		}
    		else if ((row == 2) && (column == 3))
    		{
    			// CHANGE is coloured by sign from its rendered text: red if it contains a minus,
    			// green if it contains a plus (QuickModel prefixes positive and zero changes with
    			// +), and black otherwise, as when the cell is blank.
    			String t = l.getText();
    			if (t.indexOf("-")>=0)
    			{
    				l.setForeground(Color.red);
    			}
    			else if (t.indexOf("+")>=0)
    			{
    				l.setForeground(Common.green);
    			}
    			else
    			{
    				l.setForeground(Color.black);
    			}
    		}
    		else if ((row == 5) && (column == 1))
    		{
    			l.setForeground(Common.darkgreen);
    			l.setFont(Common.Dialog13B);
    		}
    		else
    		{
    			l.setForeground(Color.black);
    		}

    		return l;
  	}
	}



	/**
	 * Names collected for the open symbol; cmd holds the command token of the message being
	 * processed, so processCode can tell an image from an update.
	 */
	private String ChinName="",EngName="",cmd;
 	protected validation _validate;
	protected IntradayGraph _graph;
  	private ResourceBundle res;
 	protected String _Instance;
	protected dds _ddssvc;
	protected JButton _his,_hisf;

	/**
	 * Builds the panel with absolute bounds, since the layout is set to null after the GridBag
	 * setup, then wires the listeners and registers the panel with the Dispatcher and Common as
	 * the last step.
	 */
	public Quick(String instance,dds ddssvc,String id,String graphpath)
	{
		_id = id;
		_graphpath = graphpath;
		_Instance = instance;
		_ddssvc = ddssvc;
		debug.set(_id+instance+".create("+_graphpath+")",20);
		Quick t = this;
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		 t.setLayout(gridBag);
	   	 c.fill = GridBagConstraints.HORIZONTAL;

	   	 _quickq = new QuickModel();
	   	 _validate = new validation();

		 NameRenderer namerenderer = new NameRenderer(this);
		 ValueRenderer valuerenderer = new ValueRenderer(this);
	   	 	
		 t.setLayout(null);
		 t.setBackground(Common.bgColor);

		 try
		 {
		 	_graph = new IntradayGraph();
		 }
		 catch(Exception z)
		 {
		 	debug.set(_id+" create Graph ERROR: "+z.getMessage(),1);
		 }

		 cpanel = new JPanel();
		 _title = new JLabel();
		 _title.setFont(Common.Dialog11);
		 _title.setForeground(Color.black);
		 _title.setBackground(Common.bgColor);
		 _title.setBounds(0,0,250,15);
		 _graph.setSize(250,165);
		 _graph.setBounds(0,15,250,165);
		 cpanel.setBounds(354,5,250,180);
		 cpanel.setLayout(null);
		 cpanel.add(_title);
		 cpanel.add(_graph);
		 // The graph stays hidden until selectSymbol opens a symbol; cleaning hides it again.
		 _graph.setVisible(false);
		 t.add(cpanel);

		 _his = new JButton();
		 _his.setText("HSI");
		 _his.setFont(Common.Dialog11);
		 _his.setBounds(260,5,82,20);
		 // Each preset button opens its fixed symbol and clears the other button's selected state.
		 _his.addActionListener(new ActionListener()
		 	{
		 		public void actionPerformed(ActionEvent e) 
		 		{
		 			selectSymbol("HSI");
		 			_hisf.setSelected(false);
		 		}
		    });
		  t.add(_his);

		 _hisf = new JButton();
		 _hisf.setText("HSIF");
		 _hisf.setFont(Common.Dialog11);
		 _hisf.setBounds(260,27,82,20);
		 _hisf.addActionListener(new ActionListener()
		 	{
		 		public void actionPerformed(ActionEvent e) 
		 		{
		 			selectSymbol("HSIFT1");
		 			_his.setSelected(false);
		 		}
		    });
		  t.add(_hisf);

		  LabelSymA = new JLabel();
		  LabelSymA.setText("SYMBOL");
		  LabelSymA.setToolTipText("Entering Symbol here");
		  LabelSymA.setForeground(Common.darkgreen);
		  LabelSymA.setFont(Common.Dialog13);
		  LabelSymA.setBounds(10,5,85,18);
		  t.add(LabelSymA);
		  _symbol = new JTextField(8);
		  _symbol.setBounds(90,5,60,20);
		  _symbol.setFont(Common.Dialog13);
		  t.add(_symbol);

		  LabelSymName = new JLabel();
		  LabelSymName.setForeground(Common.darkgreen);
		  LabelSymName.setFont(Common.Dialog13B);
		  LabelSymName.setText("");
		  LabelSymName.setBounds(10,28,250,18);
		  t.add(LabelSymName);

		  _quickt = new JTable(_quickq);
		  _quickt.setBackground(Common.bgColor);
		  _quickt.setFont(Common.Dialog13);
		  _quickt.setRowSelectionAllowed(false);
		  _quickt.setRowHeight(19);
		  _quickt.setShowGrid(false);
		  _quickt.setDoubleBuffered(true);
		  _quickt.setBounds(8,48,344,326);
		  t.add(_quickt);

		  _tablecol = null;
		  // Columns 1 and 3 hold values and columns 0 and 2 hold labels, so each pair shares one
		  // renderer instance.
		  _tablecol = _quickt.getColumnModel().getColumn(1);
		  _tablecol.setWidth(83);
		  _tablecol.setCellRenderer(valuerenderer);
		  _tablecol = _quickt.getColumnModel().getColumn(0);
		  _tablecol.setWidth(84);
		  _tablecol.setCellRenderer(namerenderer);

		  _tablecol = _quickt.getColumnModel().getColumn(3);
		  _tablecol.setWidth(83);
		  _tablecol.setCellRenderer(valuerenderer);
		  _tablecol = _quickt.getColumnModel().getColumn(2);
		  _tablecol.setWidth(84);
		  _tablecol.setCellRenderer(namerenderer);

		  // An empty string, not null, marks that no symbol is open; selectSymbol and process both
		  // test its length.
		  _lastsym = new String();

		 // Enter in the field opens whatever was typed and clears both preset buttons.
		 _symbol.addActionListener(new ActionListener()
		 	{
		 		public void actionPerformed(ActionEvent e) 
		 		{
		 			String s = ((JTextField) e.getSource()).getText();
		     		selectSymbol(s);
		 			_hisf.setSelected(false);
		 			_his.setSelected(false);
		 		}
		    });

		    Dispatcher.register(_Instance,_id,this);
		    Common.addTranslateListener(this);
		    Common.addCleaner(this);
	}

	public void translate()
	{
		// Language 1 shows the English name; any other value shows the Chinese name, falling back
		// to English when no Chinese name has arrived.
		int l = Common.lang;

		_graph.setLanguage(l);
		if (l==1) LabelSymName.setText(EngName);
		else
		{
			if (ChinName.length()<1) LabelSymName.setText(EngName);
			else LabelSymName.setText(ChinName);
		}
		// Static texts are relabelled from the current bundle, and the table is refreshed so its
		// label cells are fetched again through getValueAt.
		res = Common.currentres;
   		LabelSymA.setText(res.getString("SYMBOL"));
   		_title.setText(res.getString("Intraday Graph of ")+_lastsym);
   		_quickq.refresh();
   		_his.setText(res.getString("HSI"));
   		_hisf.setText(res.getString("HSIF"));
	}

	public void selectSymbol(String s)
	{
		// Only a non-empty result from the validator is acted on; null or empty input leaves the
		// panel unchanged.
		String t = _validate.checkSymbol(s);

		if (t!=null && t.length()>=1 && t.compareTo("")!=0)
		{
			// Reselecting the open symbol skips clearing and reopening, but still writes the
			// symbol back and refocuses the field.
			if (t.compareTo(_lastsym)!=0)
			{
				clearAll();
				// The two preset symbols get their names here; because processCode fills tags 21
				// and 36 only while a name is empty, these names win over the feed's.
				if (t.compareTo("HSI")==0)
				{
					EngName = "HANG SENG INDEX";
	   				ChinName = Common.chinres.getString("HANG SENG INDEX");
	   			}
	   			else if (t.compareTo("HSIFT1")==0)
	   			{
	   				EngName = "HANG SENG INDEX FUTURES";
	   				ChinName = Common.chinres.getString("HANG SENG INDEX FUTURES");
	   			}
	   			debug.set("open>"+t,15);
	     		// The old symbol is closed and _lastsym changes before the new symbol is opened, so
	     		// process() drops late updates for the old symbol and keeps the new image.
	     		if (_lastsym.length()>0)
	     		{
	     			debug.set("close>"+_lastsym,15);
	     			_ddssvc.close(_Instance,_id,_lastsym);
	     		}
	     		_lastsym = t;
	     		_ddssvc.send("open",_Instance,_id,t,"mode|both|");

	     		try
		 		{
			 		_graph.setVisible(true);
			 		// The futures symbol gets its own set of session times for the graph; every
			 		// other symbol uses the second set.
			 		if (t.compareTo("HSIFT1")==0)
			 		{
			 			double[] sessionTimes = {9.75,12.5,14.5,16.25};
			 			_graph.setMarketOpenTime(sessionTimes);
			 		}
			 		else
			 		{
			 			double[] sessionTimes = {10.00,12.5,14.5,16.00};
			 			_graph.setMarketOpenTime(sessionTimes);
			 		}
			 		// Any exception from graph setup is only logged, so the subscription just
			 		// opened stays open and quotes still fill the table.
			 		_graph.prepare(t,_graphpath,null);
			 		
			 		_graph.setLanguage(Common.lang);
			 		_graph.repaint();
			 	}
			 	catch(Exception z)
			 	{
			 		debug.set(_id+" Graph prepare ERROR: "+z.getMessage(),1);
			 	}
	     	}

	     	// The validated form replaces what was typed and is selected, so the next entry
	     	// overwrites it.
	     	_symbol.setText(t);
			_symbol.selectAll();
			_symbol.requestFocus();
		}
		else return;
	}

	public void processMsg(DDSMessage m)
	{
		
	}

 	public void process(String msg)
	{
		// Messages take the form cmd|subject|tag|value|...; the tokenizer returns each | as its
		// own token, so c counts fields and delimiters. For update|S|3|23000| c is 8. The header
		// uses 4, the loop reads the 3/23000 pair at i=0, and at i=3 runs out of tokens, which is
		// ignored.
		this.setCursor(Cursor.getDefaultCursor());
  	    // Only the first 40 characters are logged.
  	    int len = msg.length();
  	    if (len>40) len = 40;
		String msgf = msg.substring(0,len);
  	    StringTokenizer st = new StringTokenizer(msg,"|",true);
		int c = st.countTokens();
		int i;
		String t,str,tmp="";

		debug.set(_id+".process("+msgf+") has "+Integer.toString(c)+" bar.",15);
		if (c>0)
		{
			cmd = (st.nextToken());
			t = (st.nextToken()); 
			// Any command other than update or image is ignored.
			if ((cmd.compareTo("update")!=0)&&(cmd.compareTo("image")!=0)) return;
			c = c - 2;
		}
		if (c>0)
		{
			t = (st.nextToken()); 
			st.nextToken(); 
			c = c - 2;
			if (t!=null && _lastsym.length()>0)
			{
				// When Dispatcher.getSubj returns null the message is accepted; otherwise its
				// symbol must equal _lastsym.
				String sym = Dispatcher.getSubj(t);
				if (sym!=null)
				{
					if (_lastsym.compareTo(sym)!=0)
					{
						debug.set("Not process "+t+" because "+sym+" is not "+_lastsym,1);
						return;
					}
				}
			}
		}
		
		// Fields come as tag|value| triples
		for (i=0;i<c;i=i+3)
		{
			// Each field reads the tag, a delimiter, then the value. An empty value shows up as a
			// second | and consumes nothing more, while a non-empty value also consumes its
			// trailing |. A tag that is not an integer is logged and skipped.
			t = "";
			int tag = -1;

			try
			{
				t = (st.nextToken());
				if (t==null) continue;
				if (t.length()<=0) continue;
				try
				{
					tag = Integer.parseInt(t);
				}
				catch(Exception ex)
				{
					debug.set(_id+".parse:"+t+" ERROR: "+ex.getMessage(),1);
					continue;
				}
				if (i+1<c)
				{
					t = (st.nextToken());
					str = (st.nextToken());
					if (str.compareTo("|")==0) tmp = "";
					else 
					{
						processCode(tag,str.trim());
						t = st.nextToken();
					}
				}
			}
			catch(java.util.NoSuchElementException nex)
			{
			}
			catch(Exception ex)
			{
				debug.set(_id+".process Error:"+ex.getMessage(),1);
				break;
			}
		}

		// After all fields are read, the table is redrawn and the name label follows the same
		// language rule as translate. FormatString then gives the price columns a common number of
		// decimals.
		_quickq.refresh();
		if (Common.lang==1)
		{
			if (EngName.length()>0) LabelSymName.setText(EngName);
		}
		else
		{
			if (ChinName.length()>0) LabelSymName.setText(ChinName);
			else LabelSymName.setText(EngName);
		}
		_title.setText(Common.currentres.getString("Intraday Graph of ")+_lastsym);
		_quickq.FormatString();
	}

	
	/**
	 * Empties the model and the names but keeps _lastsym, so selectSymbol can still close the old
	 * subscription afterwards.
	 */
	public void clearAll()
	{
		_quickq.clearAll();
		LabelSymName.setText("");
		_title.setText(Common.currentres.getString("Intraday Graph of "));
		ChinName = "";
		EngName = "";
	}

	/**
	 * Also forgets the open symbol, so the next selectSymbol sends no close, and hides the graph.
	 */
	public void cleaning()
	{
		clearAll();
		_lastsym = "";
		_symbol.setText("");
		_symbol.requestFocus();
		_graph.setVisible(false);
	}

	protected void processCode(int tag,String str)
	{
		// Tags 121, 19, 16, 51 to 59, 61 to 69 and 110 to 114 are dropped; other tags missing from
		// QuickModel's table fall through to set, which ignores them.
		if (tag==121) return;
		else if (tag==19) return;
		else if (tag==16) return;
		else if (tag==36)
	 	{
	 		// The first value wins: a name set by selectSymbol or by an earlier message is kept.
	 		if (ChinName.length()<1) ChinName = str; 
	 	}
		else if (((tag>60) && (tag<70))||((tag>50) && (tag<60))) return;
		else if ((tag>=110) && (tag<=114)) return;
	 	else if (tag==0)
	 	{
	 		// Tag 0 renames the graph title, but only in an image message.
	 		if (cmd.compareTo("image")==0) _title.setText(Common.currentres.getString("Intraday Graph of ")+str);
	 	}
	 	else if (tag==21) 
	 	{
	 		if (EngName.length()<1) EngName = str; 
	 	}
	 	else if (tag==3)
	 	{
	 		_quickq.set(tag,str);
	 		// Each price tick is plotted at the current wall-clock time, which java.sql.Time
	 		// formats as hh:mm:ss.
	 		long now = System.currentTimeMillis();
	 		java.sql.Time t = new java.sql.Time(now);
			_graph.addPrice(t.toString(),str);

	 		double l = _quickq.getPCls();
			double c = _quickq.getPrice();

			// The change is stored under the model's -48 entry only when both the previous close
			// and the price are positive. For example, a close of 23000 and a price of 23012.5
			// give "12.5"; 0.### keeps at most three decimals.
			if ((l>0) && (c>0))
			{
		 		DecimalFormat _chgf1 = new DecimalFormat("0.###");
		 		str = _chgf1.format(c-l);
		 		_quickq.set(-48,str);
			}
			
	 	}
	 	else if (tag==31)
	 	{
	 		// A new previous close recomputes the change against the last price in the same way.
	 		_quickq.set(tag,str);
	 		double l = _quickq.getPCls();
			double c = _quickq.getPrice();

			if ((l>0) && (c>0))
			{
		 		DecimalFormat _chgf1 = new DecimalFormat("0.###");
		 		str = _chgf1.format(c-l);
		 		_quickq.set(-48,str);
			}
	 	}
	 	else _quickq.set(tag,str);
	}
}
