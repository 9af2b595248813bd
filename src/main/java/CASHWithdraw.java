/*
 * Builds a withdrawal form: an amount field and four payout choices in one panel, relabelled from
 * Common's current bundle whenever translate runs. getInput is the read path. It calls
 * checkAFillup, and only if that passes does it build a two-line summary (means first, then
 * amount) and clear the amount field. Otherwise it returns null after the check has shown its
 * warning. Pressing Enter in the amount field moves focus to the first choice.
 */
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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

public class CASHWithdraw extends JPanel implements Translate{
	
	private JRadioButton _cheque1,_cheque2,_cash,_tt;
	private ButtonGroup group;
	private JPanel compPanel;
	private JLabel Labelamt;
	private JTextField TFamt;

	public CASHWithdraw(){
		
		super();
		setPreferredSize(new Dimension(370,250));
		setBorder(BorderFactory.createTitledBorder("CASH Withdrawal"));
		_cash = new JRadioButton("PRE-REGISTERED BANK A/C NO.");
		_tt = new JRadioButton("TELEGRAPHIC TRANSFER");
		_cheque1 = new JRadioButton("CHEQUE COLLECTED IN PERSON");
		_cheque2 = new JRadioButton("CHEQUE SEND BY MAIL");
		Labelamt = new JLabel("Withdrawal Amount (HKD)");
		TFamt = new JTextField();
		// One ButtonGroup for all four buttons keeps at most one selected. None is selected at
		// start, so the check can fail on the choice alone.
		group = new ButtonGroup();
		group.add(_cheque1);
		group.add(_cheque2);
		group.add(_cash);
		group.add(_tt);
		compPanel = new JPanel();
		GridLayout gb = new GridLayout(0,1);
		compPanel.setBounds(10,70,360,130);
		Container c = compPanel;
		gb.setVgap(10);
		gb.setHgap(10);
		c.setLayout(gb);
		c.add(Labelamt);
		c.add(TFamt);
		c.add(_cash);
		c.add(_cheque1);
		c.add(_cheque2);
		c.add(_tt);
		add(compPanel);
		// This registration lets a language change reach this panel. It is not removed here, so
		// the panel stays in Common's list.
		Common.addTranslateListener(this);
		TFamt.addKeyListener(new KeyListener(){
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e){}
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					_cash.requestFocus();
				}
			}
		});
	}
	
	public void translate()
	{
		// Each key is the English text used at construction. ResourceBundle.getString throws
		// MissingResourceException for an absent key, and Common.Translate then logs it and moves
		// on.
		setBorder(BorderFactory.createTitledBorder(Common.currentres.getString("CASH Withdrawal")));
		_cash.setText(Common.currentres.getString("PRE-REGISTERED BANK A/C NO."));
		_tt.setText(Common.currentres.getString("TELEGRAPHIC TRANSFER"));
		_cheque1.setText(Common.currentres.getString("CHEQUE COLLECTED IN PERSON"));
		_cheque2.setText(Common.currentres.getString("CHEQUE SEND BY MAIL"));		
		Labelamt.setText(Common.currentres.getString("Withdrawal Amount (HKD)"));		
		
	}
	
	public String[] getInput()
	{
		String[] array = new String[2];
		String menStr = new String(new Format("%-20s").form("Means of Deposit:"));
			
		if(checkAFillup()){
			if(_cash.isSelected())
				array[0] = menStr + new Format("%-20s").form("CASH");
			else if(_cheque1.isSelected())
				array[0] = menStr + new Format("%-20s").form("CHEQUE COOLECTED IN PERSON");
			else if(_cheque2.isSelected())
				array[0] = menStr + new Format("%-20s").form("CHEQUE SENT BY MAIL");
			else if(_tt.isSelected())
				array[0] = menStr + new Format("%-20s").form("TELEGRAPHIC TRANSFER");
				
			array[1] = new Format("%-20s").form("Amount:") + new Format("%-20s").form(TFamt.getText());
				
			// Clearing only after a successful read means a rejected form keeps what was typed.
			Clean();
		}else{
			array = null;
		}
		
		return array;
		
	}
	
	public boolean checkAFillup()
	{
		boolean passed = true;
					
		// This needs at least two characters, so "5" is rejected just like an empty field.
		if(TFamt.getText().length() > 1)
			passed = true;
		else
			passed = false;
			
		if(passed && (_cash.isSelected()|| _cheque1.isSelected() || _cheque2.isSelected() || _tt.isSelected()))
			passed = true;
		else
			passed = false;
						
		if (passed == false) 
		{
			JOptionPane.showMessageDialog(null, "Please fill up all fields!");
		}
		
		return passed;
	}
	
	public void Clean(){
		TFamt.setText("");
	}


}
