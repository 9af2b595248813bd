/*
 * Swing panel for entering a deposit, with a cash/cheque radio pair placed by coordinates and a
 * two-column grid holding the bank list, date, amount and reference fields. The bank list holds a
 * " - " placeholder followed by the lines read from a URL. getInput checks the form through
 * checkAFillup, then returns four label-and-value lines and clears the fields; otherwise it shows
 * a dialog and returns null. translate relabels the components through Common.currentres once the
 * panel is registered as a translate listener.
 */
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CASHDeposit extends JPanel implements Translate{

	private Container contentPane;
	private JRadioButton _cash;
	private JRadioButton _cheque;
	private ButtonGroup group;
	private JLabel LabelBank;
	private JComboBox bankList;
	private JLabel Labeldate;
	private JTextField TFdate;
	private JLabel Labelamt;
	private JTextField TFamt;
	private JLabel Labelref;
	private JTextField TFref;
	private JPanel compPanel;


	/**
	 * bankList must exist before addBankItem fills it, and TFamt and TFref before the key
	 * listeners that focus them.
	 */
	public CASHDeposit(URL url) {
		setBorder(BorderFactory.createTitledBorder("CASH Deposit"));

		_cash = new JRadioButton("CASH");
		// These bounds take effect only because the panel's layout is set to null further down.
		_cash.setBounds( 10, 20, 100, 20 );
		_cheque = new JRadioButton("CHEQUE");
		_cheque.setBounds( 120, 20, 100, 20 );

		group = new ButtonGroup();
		group.add(_cheque);
		group.add(_cash);

		compPanel = new JPanel();
		compPanel.setBounds( 10, 70, 350, 130 );

		// Zero rows lets the grid add rows as needed with two columns, so the four label-and-field
		// pairs form four rows.
		GridLayout layout = new GridLayout(0,2);
		layout.setVgap(10);
		layout.setHgap(10);

		compPanel.setLayout(layout);

		LabelBank = new JLabel("Deposit Bank");
		bankList = new JComboBox();

		Labeldate = new JLabel("Deposit Date (yyyy/mm/dd)");
		TFdate = new JTextField();
		TFdate.setText(getDate());

		Labelamt = new JLabel("Deposit Amount (HKD)");
		TFamt = new JTextField();

		Labelref = new JLabel("Reference No.");
		TFref = new JTextField();

		compPanel.add(LabelBank);
		compPanel.add(bankList);
		compPanel.add(Labeldate);
		compPanel.add(TFdate);
		compPanel.add(Labelamt);
		compPanel.add(TFamt);
		compPanel.add(Labelref);
		compPanel.add(TFref);

		setPreferredSize(new Dimension(400,250));
		contentPane = this;

		// With a null layout, each child keeps the bounds set on it; compPanel still arranges its
		// own children with the grid.
		contentPane.setLayout(null);
		contentPane.add(_cheque);
		contentPane.add(_cash);
		contentPane.add(compPanel);

		Common.addTranslateListener(this);

		addBankItem(url);

		// Enter moves the focus on to the next field
		TFdate.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					TFamt.requestFocus();
				}
			}
		});

		TFamt.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ENTER) {
					TFref.requestFocus();
				}
			}
		});
	}

	public String getDate(){
		// In the pattern, MM is the month, so the result reads like "2024/03/07" in the default
		// time zone.
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		df.setTimeZone(TimeZone.getDefault());
		return df.format(cal.getTime());
	}

	// fills the bank list with one bank per line read from the given URL
	public void addBankItem(URL url){

		// The placeholder sits at index 0. checkAFillup treats index 0 as no bank chosen, and
		// Clean returns the list to it.
		bankList.addItem(" - ");
		try{
			URLConnection conn = url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			readList(in);
			in.close();
		}catch(Exception e){
			// If the connection or stream fails, the list keeps only the placeholder.
			debug.set("Open file "+url+" is failed",1);
		}
	}

  /**
   * Re-labels the components in the current language.
  **/
  public void translate() {
  	// The English texts serve as the resource keys.
  	setBorder(BorderFactory.createTitledBorder(Common.currentres.getString("CASH Deposit")));
  	_cash.setText(Common.currentres.getString("CASH"));
  	_cheque.setText(Common.currentres.getString("CHEQUE"));
  	LabelBank.setText(Common.currentres.getString("Deposit Bank"));
  	Labeldate.setText(Common.currentres.getString("Deposit Date (yyyy/mm/dd)"));
  	Labelamt.setText(Common.currentres.getString("Deposit Amount (HKD)"));
  	Labelref.setText(Common.currentres.getString("Reference No."));
  }

	public String[] getInput(){
		String[] ss;
		ss = new String[4];
		if(checkAFillup()){
			if(_cash.isSelected()){
				ss[0] = new Format("%-20s").form("Means of Deposit:") + new Format("%-20s").form("CASH");
			}else{
				ss[0] = new Format("%-20s").form("Means of Deposit:") + new Format("%-20s").form("CHEQUE");
			}

			ss[1] = new Format("%-20s").form("Date(yyyy/mm/dd):") + new Format("%-20s").form(TFdate.getText());
			ss[2] = new Format("%-20s").form("Amount(HKD):") + new Format("%-20s").form(TFamt.getText());
			ss[3] = new Format("%-20s").form("Reference no.:") + new Format("%-20s").form(TFref.getText());

			// The fields are cleared only after their values have been copied into the lines.
			Clean();
		}else{
			ss = null;
		}
		return ss;
	}

	public boolean checkAFillup(){
		// The ButtonGroup starts with neither button selected, so the user must pick one.
		if(!_cash.isSelected() && !_cheque.isSelected()){
			JOptionPane.showMessageDialog(null, "Please fill up all fields!");
			return false;
		}else if(TFdate.getText().length() < 1 || TFamt.getText().length() < 1 || TFref.getText().length() < 1 || bankList.getSelectedIndex() <= 0) {
			JOptionPane.showMessageDialog(null, "Please fill up all fields!");
			return false;
		}else{
			return true;
		}
	}

	public void Clean(){
		TFdate.setText(getDate());
		TFamt.setText("");
		TFref.setText("");
		bankList.setSelectedIndex(0);
	}

	public void readList(InputStreamReader fr){
		BufferedReader br = new BufferedReader(fr);
		String st;
		try{
	    // readLine returns null at the end of the stream. Each line is added as read, so blank
	    // lines become entries too.
	    while ((st = br.readLine()) != null){
	    	bankList.addItem(st);
	    }
	  }catch(Exception e){
			debug.set(" CASH Deposit readline failed", 1);
	  }
	}
}
