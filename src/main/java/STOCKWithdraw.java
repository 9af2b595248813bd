/*
 * Builds a Swing form for a stock withdrawal, either physical or through CCASS, and turns a filled
 * form into lines of text. The physical/CCASS radio pair drives setCcassEnabled, which greys out
 * the CCASS-only block, and pressing Enter in each text field moves focus to the next field in
 * entry order. getInput first runs checkAFillup, which shows a dialog and returns false when a
 * required field is too short. On success it builds a four- or eight-line array and then calls
 * Clean, so each accepted read empties the form and resets it to physical. translate re-labels
 * every caption from Common.currentres and is registered through Common.addTranslateListener.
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

public class STOCKWithdraw extends JPanel implements Translate
{

  private JLabel Labelamt;
  private JTextField TFamt;
  private JLabel Labelsymbol;
  private JTextField TFsymbol;
  private JLabel Labelname;
  private JTextField TFname;
  private JRadioButton _phy;
  private JRadioButton _ccass;
  /**
   * Keeps _phy and _ccass mutually exclusive; once the constructor selects _phy, one of the two
   * stays selected, which getInput and checkAFillup rely on.
   */
  private ButtonGroup group;
  /**
   * Holds dvp, fop and rdvp; nothing in it is selected at start, so checkAFillup has to test that
   * one was picked.
   */
  private ButtonGroup group2;

  private JLabel Labelcounter;
  private JTextField TFcounter;
  private JLabel date;
  private JTextField TFpayamt;
  private JLabel Labelpayamt;
  private JRadioButton dvp;
  private JRadioButton fop;
  private JRadioButton rdvp;
  private JLabel Labelpayin;
  private JLabel Labeldate;
  private JTextField TFdate;
  
  /**
   * Kept as a field because setCcassEnabled repaints it and translate replaces its titled border.
   */
  private JPanel ccassPanel;
  


  public STOCKWithdraw ()
  {
    super ();

    ///// Layout Settings /////
    setLayout (null);
    // With the null layout set just above, each child is placed only by its own setBounds call,
    // and this fixed size is what the panel reports to its parent.
    setPreferredSize (new Dimension (450, 400));

    JPanel typePanel = new JPanel ();
    typePanel.setBounds (10, 20, 400, 30);

    JPanel detailPanel = new JPanel ();
    detailPanel.setBounds (10, 50, 300, 100);

    ccassPanel = new JPanel ();
    // The CCASS box starts at y 170, below the detail panel, which ends at y 150 (50 + 100).
    ccassPanel.setBounds (5, 170, 400, 200);

    _phy = new JRadioButton ("Physical Withdrawal");
    _ccass = new JRadioButton ("Withdrawal through CCASS");

    group = new ButtonGroup ();
    group.add (_phy);
    group.add (_ccass);

    // One row with as many columns as needed, so the two radio buttons sit side by side in
    // equal-width cells.
    typePanel.setLayout (new GridLayout (1, 0));
    typePanel.add (_phy);
    typePanel.add (_ccass);

    Labelamt = new JLabel ("Quantity");
    TFamt = new JTextField ();

    Labelsymbol = new JLabel ("Symbol");
    TFsymbol = new JTextField ();

    Labelname = new JLabel ("Stock Name");
    TFname = new JTextField ();

    // Two columns and as many rows as needed: each label and field pair added below fills one row,
    // giving three rows in the order symbol, quantity, name.
    GridLayout gl = new GridLayout (0, 2);
    gl.setHgap (5);
    gl.setVgap (10);

    detailPanel.setLayout (gl);
    detailPanel.add (Labelsymbol);
    detailPanel.add (TFsymbol);
    detailPanel.add (Labelamt);
    detailPanel.add (TFamt);
    detailPanel.add (Labelname);
    detailPanel.add (TFname);

    ccassPanel.setBorder (BorderFactory.createTitledBorder ("CCASS ONLY"));
    // A null layout inside the box as well: labels sit at x 10 and inputs at x 190, the text rows
    // are 30 pixels apart and the three payment radios 25 apart.
    ccassPanel.setLayout (null);

    TFcounter = new JTextField ();
    TFcounter.setBounds (190, 20, 150, 25);

    Labelcounter = new JLabel ("Counter Party");
    Labelcounter.setBounds (10, 20, 160, 25);

    TFpayamt = new JTextField ();
    TFpayamt.setBounds (190, 50, 150, 25);

    Labelpayamt = new JLabel ("Payment Amount (HKD)");
    Labelpayamt.setBounds (10, 50, 160, 25);

    TFdate = new JTextField ();
    TFdate.setBounds (190, 80, 150, 25);

    Labeldate = new JLabel ("Payment Date (yyyy/mm/dd)");
    Labeldate.setBounds (10, 80, 160, 25);

    Labelpayin = new JLabel ("Payment Instruction");
    Labelpayin.setBounds (10, 110, 150, 25);

    dvp = new JRadioButton ("Delivery VS Payment");
    dvp.setBounds (190, 110, 200, 25);

    fop = new JRadioButton ("Free of Payment");
    fop.setBounds (190, 135, 200, 25);

    rdvp = new JRadioButton ("Realtime Delivery VS Payment");
    rdvp.setBounds (190, 160, 200, 25);


    group2 = new ButtonGroup ();
    group2.add (dvp);
    group2.add (fop);
    group2.add (rdvp);

    ccassPanel.add (Labelcounter);
    ccassPanel.add (TFcounter);
    ccassPanel.add (Labelpayamt);
    ccassPanel.add (TFpayamt);
    ccassPanel.add (Labeldate);
    ccassPanel.add (TFdate);

    ccassPanel.add (dvp);
    ccassPanel.add (fop);
    ccassPanel.add (rdvp);

    ccassPanel.add (Labelpayin);



    add (typePanel);
    add (detailPanel);
    add (ccassPanel);

    // add to Translate
    Common.addTranslateListener (this);

    /////// Listeners
    _phy.addActionListener (new ActionListener ()
    {
      // Acts only when the source ends up selected, disabling the CCASS block as soon as physical
      // is picked.
      public void actionPerformed (ActionEvent e)
      {
        if (((JRadioButton) e.getSource ()).isSelected ())
        {
          setCcassEnabled (false);
        }
      }
    });

    _ccass.addActionListener (new ActionListener ()
    {
      // Same check as the physical listener, but it enables the CCASS block.
      public void actionPerformed (ActionEvent e)
      {
        if (((JRadioButton) e.getSource ()).isSelected ())
        {
          setCcassEnabled (true);
        }
      }
    });

    // setSelected does not fire the action listeners, so setCcassEnabled is called directly to put the
    // CCASS fields into the matching disabled state.
    _phy.setSelected (true);
    setCcassEnabled (false);

    // KeyListener
    TFsymbol.addKeyListener (new KeyListener ()
    {
      // Enter moves focus from Symbol to Quantity, then from Quantity to Stock Name, matching the
      // top-to-bottom order of the detail panel.
      public void keyPressed (KeyEvent ke)
      {
        if (ke.getKeyCode () == KeyEvent.VK_ENTER)
        {
          TFamt.requestFocus ();
        }
      }
      public void keyReleased (KeyEvent ke)
      {
      }
      public void keyTyped (KeyEvent ke)
      {
      }
    });

    TFamt.addKeyListener (new KeyListener ()
    {
      public void keyPressed (KeyEvent ke)
      {
        if (ke.getKeyCode () == KeyEvent.VK_ENTER)
        {
          TFname.requestFocus ();
        }
      }
      public void keyReleased (KeyEvent ke)
      {
      }
      public void keyTyped (KeyEvent ke)
      {
      }
    });

    TFname.addKeyListener (new KeyListener ()
    {
      public void keyPressed (KeyEvent ke)
      {
        if (ke.getKeyCode () == KeyEvent.VK_ENTER)
        {
          // Enter continues into the CCASS block only when CCASS is chosen; with physical chosen,
          // focus stays on Stock Name because the fields beyond it are disabled.
          if (_ccass.isSelected ())
          {
            TFcounter.requestFocus ();
          }
        }
      }
      public void keyReleased (KeyEvent ke)
      {
      }
      public void keyTyped (KeyEvent ke)
      {
      }
    });

    TFcounter.addKeyListener (new KeyListener ()
    {
      public void keyPressed (KeyEvent ke)
      {
        if (ke.getKeyCode () == KeyEvent.VK_ENTER)
        {
          if (_ccass.isSelected ())
          {
            TFpayamt.requestFocus ();
          }
        }
      }
      public void keyReleased (KeyEvent ke)
      {
      }
      public void keyTyped (KeyEvent ke)
      {
      }
    });

    TFpayamt.addKeyListener (new KeyListener ()
    {
      public void keyPressed (KeyEvent ke)
      {
        if (ke.getKeyCode () == KeyEvent.VK_ENTER)
        {
          if (_ccass.isSelected ())
          {
            TFdate.requestFocus ();
          }
        }
      }
      public void keyReleased (KeyEvent ke)
      {
      }
      public void keyTyped (KeyEvent ke)
      {
      }
    });

    TFdate.addKeyListener (new KeyListener ()
    {
      public void keyPressed (KeyEvent ke)
      {
        if (ke.getKeyCode () == KeyEvent.VK_ENTER)
        {
          if (_ccass.isSelected ())
          {
            // The chain ends on the first payment radio, which gets focus but is not selected.
            dvp.requestFocus ();
          }
        }
      }
      public void keyReleased (KeyEvent ke)
      {
      }
      public void keyTyped (KeyEvent ke)
      {
      }
    });
  }

  /**
   * Enables the CCASS fields and labels when aFlag is true and disables them when false; the texts
   * already typed are kept.
   */
  public void setCcassEnabled (boolean aFlag)
  {

    TFcounter.setEnabled (aFlag);
    TFpayamt.setEnabled (aFlag);
    TFdate.setEnabled (aFlag);
    dvp.setEnabled (aFlag);
    fop.setEnabled (aFlag);
    rdvp.setEnabled (aFlag);
    Labelcounter.setEnabled (aFlag);
    Labelpayamt.setEnabled (aFlag);
    Labeldate.setEnabled (aFlag);
    Labelpayin.setEnabled (aFlag);

    // Repaints the box so the greyed or restored state shows at once.
    ccassPanel.repaint ();
  }


  /**
   * Looks up each caption by its English text as the key; the three CCASS field labels get other
   * captions than the constructor sets.
   */
  public void translate ()
  {
    // The panel's own titled border is set only here, so it appears after the first translate
    // call, not at construction.
    setBorder (BorderFactory.createTitledBorder (
       Common.currentres.getString ("STOCK Withdrawal")));
    _phy.setText (Common.currentres.getString ("Physical Withdrawal"));
    _ccass.setText (Common.currentres.getString ("Withdrawal through CCASS"));

    Labelamt.setText (Common.currentres.getString ("Quantity"));
    Labelsymbol.setText (Common.currentres.getString ("Symbol"));
    Labelname.setText (Common.currentres.getString ("Stock Name"));

    ccassPanel.setBorder (BorderFactory.createTitledBorder (Common.currentres.getString ("CCASS ONLY")));
    Labelcounter.setText (Common.currentres.getString ("HKSCC ID of Counter Party"));
    Labelpayamt.setText (Common.currentres.getString ("Transfer Amount (HKD)"));
    Labeldate.setText (Common.currentres.getString ("Settlement Date (yyyy/mm/dd)"));
    Labelpayin.setText (Common.currentres.getString ("Payment Instruction"));

     dvp.setText  (Common.currentres.getString ("Delivery VS Payment"));
    fop.setText  (Common.currentres.getString ("Free of Payment"));
    rdvp.setText  (Common.currentres.getString ("Realtime Delivery VS Payment"));
  }


  /**
   * Returns null when checkAFillup fails. Otherwise slot 0 names the kind of withdrawal, slots 1
   * to 3 hold symbol, quantity and name, and for CCASS slots 4 to 7 hold counter party, payment
   * amount, date and the code DVP, FOP or RDVP. For example, a physical request gives four strings
   * and a CCASS request gives eight.
   */
  public String[] getInput ()
  {
    String[] msgarray = null;
    if (checkAFillup ())
    {
      if (_phy.isSelected ())
      {
        msgarray = new String[4];
        msgarray[0] = "Physical Delivery";
      }
      else if (_ccass.isSelected ())
      {
        // Eight slots: slots 0 to 3 as in the physical case, plus four CCASS lines.
        msgarray = new String[8];
        msgarray[0] = "Delivery through CCASS";

      }

      // Each line joins a caption and a value, both formed with the same "%-20s" pattern so that
      // the lines share one layout.
      msgarray[1] = new Format ("%-20s").form ("Symbol:")
          + new Format ("%-20s").form (TFsymbol.getText ());

      msgarray[2] = new Format ("%-20s").form ("Amount:")
          + new Format ("%-20s").form (TFamt.getText ());

      msgarray[3] = new Format ("%-20s").form ("Name of security:")
          + new Format ("%-20s").form (TFname.getText ());

      if (_ccass.isSelected ())
      {
        msgarray[4] = new Format ("%-20s").form ("Counter Party:")
          + new Format ("%-20s").form (TFcounter.getText ());

        msgarray[5] = new Format ("%-20s").form ("Payment Amount (HKD):")
          + new Format ("%-20s").form (TFpayamt.getText ());

        msgarray[6] = new Format ("%-20s").form ("Date:")
          + new Format ("%-20s").form (TFdate.getText ());

        // checkAFillup has already required one of the three, so slot 7 is always filled here.
        if (dvp.isSelected ())
        {

          msgarray[7] = new Format ("%-20s").form ("Payment Instruction:")
              + new Format ("%-20s").form ("DVP");
        }
        else if (fop.isSelected ())
        {
          msgarray[7] = new Format ("%-20s").form ("Payment Instruction:")
              + new Format ("%-20s").form ("FOP");

        }
        else if (rdvp.isSelected ())
        {
          msgarray[7] = new Format ("%-20s").form ("Payment Instruction:")
              + new Format ("%-20s").form ("RDVP");
        }

      }
      // Clean runs only after a successful read, so a rejected form keeps its text for correction.
      Clean ();
    }
    else
    {
      msgarray = null;
    }
    return msgarray;
  }

  /**
   * Each required text must have at least two characters (length > 1), so a quantity of "5" is
   * rejected; Stock Name is never checked. CCASS additionally needs counter party, amount, date
   * and one payment instruction. Each failing branch shows the dialog once and then falls through
   * to return false.
   */
  public boolean checkAFillup ()
  {
    if (_phy.isSelected ())
    {
      if (TFamt.getText ().length () > 1 &&
         TFsymbol.getText ().length () > 1)
      {
        return true;
      }
      else
      {
        errorPrompt ();
      }
    }
    else if (_ccass.isSelected ())
    {
      if (TFamt.getText ().length () > 1 &&
         TFsymbol.getText ().length () > 1 &&
         TFcounter.getText ().length () > 1 &&
         TFpayamt.getText ().length () > 1 &&
         TFdate.getText ().length () > 1)
      {
        if (dvp.isSelected () || fop.isSelected () || rdvp.isSelected ())
        {
          return true;
        }
        else
        {
          errorPrompt ();
        }
      }
      else
      {
        errorPrompt ();
      }
    }
    else
    {
      errorPrompt ();
    }
    return false;
  }

  public void errorPrompt ()
  {
    // A null parent makes the dialog use a default frame instead of this panel.
    JOptionPane.showMessageDialog (null, "Please fill up all fields!");
  }

  /**
   * Clears all six text fields and returns to physical mode; the payment instruction radios keep
   * whatever was selected.
   */
  public void Clean ()
  {
    TFdate.setText ("");
    TFamt.setText ("");
    TFsymbol.setText ("");
    TFcounter.setText ("");
    TFpayamt.setText ("");
    TFname.setText ("");
    _phy.setSelected (true);
    setCcassEnabled (false);
  }
}
