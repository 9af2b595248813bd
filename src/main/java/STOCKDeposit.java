/*
 * A Swing panel collects a stock deposit request, either as a physical deposit or through CCASS,
 * and returns it as formatted text lines. Two radio buttons choose the mode, and setCcassEnabled
 * greys out or enables the CCASS-only controls to match. Pressing Enter in a text field moves
 * focus along a fixed chain; the chain reaches the CCASS fields only in CCASS mode. getInput
 * validates with checkAFillup, builds a 4-line or 8-line array, then calls Clean to empty the form
 * and return to physical mode. translate rewrites every visible text from Common.currentres, and
 * the constructor registers the panel for that through Common.addTranslateListener.
 */
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Acts as a Translate listener, so its translate method relabels the whole form, including the
 * titled borders.
 */
public class STOCKDeposit extends JPanel implements Translate{

private JLabel Labelamt;
private JTextField TFamt;
private JLabel Labelsymbol;
private JTextField TFsymbol;
private JLabel Labelname;
private JTextField TFname;

/**
 * Both buttons share group, so at most one is selected; the constructor and Clean select _phy, so
 * one is always selected after construction.
 */
private JRadioButton _phy,_ccass;
private ButtonGroup group,group2;

private JLabel Labelcounter;
private JTextField TFcounter;
private JLabel date;
private JTextField TFpayamt;
private JLabel Labelpayamt;
/**
 * These sit in group2, which starts with none selected; Clean does not reset them, so the last
 * payment instruction stays selected for the next entry.
 */
private JRadioButton dvp,fop,rdvp;
private JLabel Labelpayin;
private JLabel Labeldate;
private JTextField TFdate;
/**
 * Kept as a field so setCcassEnabled can repaint it and translate can replace its titled border.
 */
private JPanel ccassPanel;

	public STOCKDeposit(){

		// With no layout manager, each child panel is placed by setBounds, and the preferred size
		// is given by hand.
		this.setLayout(null);
		this.setPreferredSize(new Dimension(450,400));
		this.setBorder(BorderFactory.createTitledBorder("STOCK Deposit"));

		JPanel radioPanel = new JPanel();
		radioPanel.setBounds(10,20,400,30);
		JPanel detailPanel = new JPanel();
		detailPanel.setBounds(10,50,300,100);
		ccassPanel = new JPanel();
		// Placed at y=170, below detailPanel, which spans y=50 to 150.
		ccassPanel.setBounds(5,170,400,200);

		_phy = new JRadioButton("Physical Deposit");
		_ccass = new JRadioButton("Deposit through CCASS");
		group = new ButtonGroup();
		group.add(_phy);
		group.add(_ccass);
		radioPanel.setLayout(new GridLayout(1,0));
		radioPanel.add(_phy);
		radioPanel.add(_ccass);

		Labelamt = new JLabel("Quantity");
		TFamt = new JTextField();

		Labelsymbol = new JLabel("Symbol");
		TFsymbol = new JTextField();

		Labelname = new JLabel("Stock Name");
		TFname = new JTextField();

		// Zero rows with two columns lets rows grow as needed, so the six components form three
		// label/field rows.
		GridLayout gL = new GridLayout(0,2);
		gL.setHgap(5);
		gL.setVgap(10);
		detailPanel.setLayout(gL);
		detailPanel.add(Labelsymbol);
		detailPanel.add(TFsymbol);
		detailPanel.add(Labelamt);
		detailPanel.add(TFamt);
		detailPanel.add(Labelname);
		detailPanel.add(TFname);

		ccassPanel.setBorder(BorderFactory.createTitledBorder("CCASS ONLY"));
		// Absolute positions: labels at x=10 and fields at x=190, rows 30 pixels apart (y=20, 50,
		// 80, 110).
		ccassPanel.setLayout(null);

		TFcounter = new JTextField();
		TFcounter.setBounds(190,20,150,25);
		Labelcounter = new JLabel("Counter Party");
		Labelcounter.setBounds(10,20,160,25);

		TFpayamt = new JTextField();
		TFpayamt.setBounds(190,50,150,25);
		Labelpayamt = new JLabel("Payment Amount (HKD)");
		Labelpayamt.setBounds(10,50,160,25);

		TFdate = new JTextField();
		TFdate.setBounds(190,80,150,25);
		Labeldate = new JLabel("Payment Date (yyyy/mm/dd)");
		Labeldate.setBounds(10,80,160,25);

		Labelpayin = new JLabel("Payment Instruction");
		Labelpayin.setBounds(10,110,150,25);
		dvp = new JRadioButton("Delivery VS Payment");
		dvp.setBounds(190,110,200,25);
		fop = new JRadioButton("Free of Payment");
		fop.setBounds(190,135,200,25);
		rdvp = new JRadioButton("Realtime Delivery VS Payment");
		rdvp.setBounds(190,160,200,25);
		group2 = new ButtonGroup();
		group2.add(dvp);
		group2.add(fop);
		group2.add(rdvp);

		ccassPanel.add(Labelcounter);
		ccassPanel.add(TFcounter);
		ccassPanel.add(Labelpayamt);
		ccassPanel.add(TFpayamt);
		ccassPanel.add(Labeldate);
		ccassPanel.add(TFdate);
		ccassPanel.add(dvp);
		ccassPanel.add(fop);
		ccassPanel.add(rdvp);
		ccassPanel.add(Labelpayin);

		this.add(radioPanel);
		this.add(detailPanel);
		this.add(ccassPanel);

		Common.addTranslateListener(this);

		// Acts only when the button ends up selected; clicking an already selected button just
		// reapplies the same state.
		_phy.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			if(((JRadioButton)e.getSource()).isSelected()) {
				setCcassEnabled(false);
			}
		}
		});

		_ccass.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			if(((JRadioButton)e.getSource()).isSelected()) {
				setCcassEnabled(true);
			}
		}
		});


		// Physical is the default, and the listener is not triggered by setSelected.
		// setCcassEnabled(false) greys out the CCASS panel to match.
		_phy.setSelected(true);
		setCcassEnabled(false);
		/*for fast input control*/
		TFsymbol.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == e.VK_ENTER) {
					TFamt.requestFocus();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
		});
		TFamt.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == e.VK_ENTER) {
					TFname.requestFocus();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
		});
		TFname.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == e.VK_ENTER) {
					// In physical mode, Enter here leaves focus in Stock Name, because the CCASS
					// fields are disabled.
					if(_ccass.isSelected())
					TFcounter.requestFocus();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
		});
		TFcounter.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == e.VK_ENTER) {
					if(_ccass.isSelected())
					TFpayamt.requestFocus();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
		});
		TFpayamt.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == e.VK_ENTER) {
					if(_ccass.isSelected())
					TFdate.requestFocus();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
		});
		TFdate.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == e.VK_ENTER) {
					if(_ccass.isSelected())
					dvp.requestFocus();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
			public void keyTyped(KeyEvent e) {
			}
		});
		}

	/**
	 * Text already typed into the CCASS fields stays while they are disabled; in physical mode
	 * getInput simply does not read it.
	 */
	public void setCcassEnabled(boolean aFlag) {
		TFcounter.setEnabled(aFlag);
		TFpayamt.setEnabled(aFlag);
		TFdate.setEnabled(aFlag);
		Labelcounter.setEnabled(aFlag);
		Labelpayamt.setEnabled(aFlag);
		Labeldate.setEnabled(aFlag);
		Labelpayin.setEnabled(aFlag);
		dvp.setEnabled(aFlag);
		fop.setEnabled(aFlag);
		rdvp.setEnabled(aFlag);
		ccassPanel.repaint();
	}

	/**
	 * The keys for the counter, amount and date labels differ from the texts the constructor sets,
	 * so those labels change wording on the first translate.
	 */
	public void translate() {
		this.setBorder(BorderFactory.createTitledBorder(Common.currentres.getString("STOCK Deposit")));
		_phy.setText(Common.currentres.getString("Physical Deposit"));
		_ccass.setText(Common.currentres.getString("Deposit through CCASS"));
		Labelamt.setText(Common.currentres.getString("Quantity"));
		Labelsymbol.setText(Common.currentres.getString("Symbol"));
		Labelname.setText(Common.currentres.getString("Stock Name"));

		ccassPanel.setBorder(BorderFactory.createTitledBorder(Common.currentres.getString("CCASS ONLY")));
		Labelcounter.setText(Common.currentres.getString("HKSCC ID of Counter Party"));
		Labelpayamt.setText(Common.currentres.getString("Transfer Amount (HKD)"));
		Labeldate.setText(Common.currentres.getString("Settlement Date (yyyy/mm/dd)"));
		Labelpayin.setText(Common.currentres.getString("Payment Instruction"));
		dvp.setText(Common.currentres.getString("Delivery VS Payment"));
		fop.setText(Common.currentres.getString("Free of Payment"));
		rdvp.setText(Common.currentres.getString("Realtime Delivery VS Payment"));
		}

	/**
	 * Returns null after a failed check, once checkAFillup has shown its dialog. For example,
	 * physical mode with symbol 0005 and quantity 1000 gives four entries: the heading, then
	 * Symbol, Amount and Name of security rows. Each label and value is formatted with the pattern
	 * %-20s.
	 */
	public String [] getInput() {
		String res[] = null;
		if(checkAFillup()) {
			if(_phy.isSelected()) {
				res = new String[4];
				res[0] = "Physical Delivery";
				res[1] = new Format("%-20s").form("Symbol:") + new Format("%-20s").form(TFsymbol.getText());
				res[2] = new Format("%-20s").form("Amount:") + new Format("%-20s").form(TFamt.getText());
				res[3] = new Format("%-20s").form("Name of security:") + new Format("%-20s").form(TFname.getText());
			}
			else if(_ccass.isSelected()) {
				res = new String[8];
				res[0] = "Delivery through CCASS";
				res[1] = new Format("%-20s").form("Symbol:") + new Format("%-20s").form(TFsymbol.getText());
				res[2] = new Format("%-20s").form("Amount:") + new Format("%-20s").form(TFamt.getText());
				res[3] = new Format("%-20s").form("Name of security:") + new Format("%-20s").form(TFname.getText());
				res[4] = new Format("%-20s").form("Counter Party:") + new Format("%-20s").form(TFcounter.getText());
				res[5] = new Format("%-20s").form("Payment Amount (HKD):") + new Format("%-20s").form(TFpayamt.getText());
				res[6] = new Format("%-20s").form("Date:") + new Format("%-20s").form(TFdate.getText());
				// One of these branches always runs, because checkAFillup already required one of
				// the three instructions to be selected.
				if(dvp.isSelected())
				res[7] = new Format("%-20s").form("Payment Instruction:") + new Format("%-20s").form("DVP");
				else if(fop.isSelected())
				res[7] = new Format("%-20s").form("Payment Instruction:") + new Format("%-20s").form("FOP");
				else if(rdvp.isSelected())
				res[7] = new Format("%-20s").form("Payment Instruction:") + new Format("%-20s").form("RDVP");
			}

			// The form is cleared only after a successful build; on failure the user's entries
			// stay for correction.
			Clean();
		}
		else res = null;

		return res;
	}

	/**
	 * Returns true only when the chosen mode's required fields are filled. Each false return first
	 * shows the error dialog, so callers need not prompt again.
	 */
	public boolean checkAFillup() {
		if(_phy.isSelected()) {
			// Each field must hold at least one character to count as filled. Stock Name is never
			// checked.
			if(TFamt.getText().length() > 0 && TFsymbol.getText().length() > 0){
			return true;
	    }
			else {
			errorPrompt();
			return false;
		}
			}
		else if(_ccass.isSelected()) {
			// A single space counts as filled, because only length is tested; Stock Name is not
			// required here either.
			if(TFamt.getText().length() > 0 && TFsymbol.getText().length() > 0 && TFcounter.getText().length() > 0 && TFpayamt.getText().length() > 0 && TFdate.getText().length() > 0) {
				// At least one payment instruction must be selected, or the form is refused even
				// when every text field is filled.
				if(dvp.isSelected() || fop.isSelected() || rdvp.isSelected()) {
					return true;
				}
				else{
					errorPrompt();
					return false;
				}
			}
			else{
			errorPrompt();
			return false;
			}
			}
		else{
			// Reached only when neither deposit type is selected.
			errorPrompt();
			return false;
		}
			}

	public void errorPrompt() {
		// Has no parent component, so the message dialog is not tied to this panel's window.
		JOptionPane.showMessageDialog(null,"Please fill up all fields!");
	}

	/**
	 * Empties all six text fields, including the CCASS ones, so no values carry over into the next
	 * deposit.
	 */
	public void Clean() {
		TFdate.setText("");
		TFamt.setText("");
		TFsymbol.setText("");
		TFcounter.setText("");
		TFpayamt.setText("");
		TFname.setText("");
		// setSelected does not fire the radio button's ActionListener, so setCcassEnabled must be called
		// explicitly to disable the CCASS fields again.
		_phy.setSelected(true);
		setCcassEnabled(false);
	}


}
