/*
 * Shows a settlement panel where one of four mutually exclusive check boxes picks a cash or stock
 * deposit or withdrawal, and a NEXT button opens the matching form in a modal Submit/Cancel
 * dialog. The item listener records the chosen index in selectCheckBox, and the button handler
 * switches on it. When a form is submitted, its input array goes to the service object along with
 * a two-letter code and a title. The panel registers itself for language changes, form clean-up
 * and "sendmessage" messages, and reports each arrival to the user with a reference number.
 */
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ResourceBundle;

public class settlementUI extends JPanel implements Translate,msgListener,Cleaner {
    /**
     * One check box and one label for each entry of description; indexes 0 to 3 match the switch
     * cases in the NEXT handler.
     */
    private JCheckBox[] options;
    private JLabel[] descript;
    its itssvc;
    /**
     * These texts are the initial English labels and also the resource-bundle keys that
     * translate() looks up.
     */
    private static String[] description={"CASH Deposit","CASH Withdrawal","STOCK Deposit","STOCK Withdrawal"};
    /**
     * 99 means no option has been chosen yet. The listener sets 0 to 3 and never resets it,
     * because the button group only switches the selection and never clears it.
     */
    int selectCheckBox=99;
    private JPanel checkPanel;
    private JButton next;
    CASHDeposit myCD;
    CASHWithdraw myCW;
    STOCKDeposit mySD;
    STOCKWithdraw mySW;
    /**
     * Dialog button labels. The handler refills both from the current bundle on each click, so
     * pane.getValue() is compared against the same localized string object the dialog displayed.
     */
    Object[] choices = {"Submit","Cancel"};

    /**
     * Makes the four check boxes act like radio buttons, so at most one is selected at a time.
     */
    private final ButtonGroup group = new ButtonGroup();

    public settlementUI(its servicer,URL documentBase) {
        options = new JCheckBox[4];
        descript = new JLabel[4];
        checkPanel=new JPanel();
        // These absolute bounds take effect because the content pane uses a null layout.
        checkPanel.setBounds(10,10,300,100);
        checkPanel.setLayout(new GridLayout(0,2));
        checkPanel.setBackground(Common.bgColor);
        itssvc=servicer;
        // The four forms are built once and reused by every dialog, so their fields keep their
        // contents between openings until cleaning() clears them.
        myCD = new CASHDeposit(documentBase);
        myCW = new CASHWithdraw();
        mySD = new STOCKDeposit();
        mySW = new STOCKWithdraw();

        CheckBoxListener myListener = new CheckBoxListener();

        for(int i=0; i<4;i++) {
            options[i] = new JCheckBox();
            descript[i] = new JLabel(description[i]);
            group.add(options[i]);
            options[i].addItemListener(myListener);
            checkPanel.add(options[i]);
            checkPanel.add(descript[i]);
        }
        next = new JButton("NEXT");
        next.setBounds(500,70,80,20);
        // Runs on mouse clicks reported for the button. The dialog it opens is modal, so each case
        // continues only after the user closes it.
        next.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JOptionPane pane;
                JDialog dlg;
                Object selectedValue=null;
                String[] values=null;
                choices[0] =Common.currentres.getString("Submit");
                choices[1] =Common.currentres.getString("Cancel");

                // Example: after the STOCK Deposit box is picked, selectCheckBox is 2, and case 2
                // shows mySD and sends its input with code "SD".
                switch(selectCheckBox)
                    {
                    case 99:
                        JOptionPane.showMessageDialog(null, Common.currentres.getString("Please select an option first!"));
                        break;
                    case 0:
                        pane = new JOptionPane(myCD,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION,null,choices);
                        dlg=pane.createDialog(settlementUI.this,"CASH Deposit");
                        // show() blocks until the modal dialog closes, so getValue below reads the
                        // user's final choice.
                        dlg.show();
                        dlg.dispose();

                        // This is null when the window was closed without pressing a button, and
                        // the Cancel label when Cancel was pressed; in both cases nothing is sent.
                        selectedValue=pane.getValue();

                        if (null!=selectedValue) {
                            if (selectedValue.equals(choices[0])) {
                                values = myCD.getInput();
                                if (null!=values) {
                                    itssvc.settleInstruct(values,"CD","Settlement (CASH DEPOSIT)");
                                }
                                // input was rejected: show the dialog again
                                else mouseClicked(null);
                            }
                        }
                        break;
                    case 1:
                        pane = new JOptionPane(myCW,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION,null,choices);
                        dlg=pane.createDialog(settlementUI.this,"CASH Withdrawal");
                        dlg.show();
                        dlg.dispose();

                        selectedValue=pane.getValue();

                        if (null!=selectedValue) {
                            if (selectedValue.equals(choices[0])) {
                                values = myCW.getInput();
                                if (null!=values) {
                                    itssvc.settleInstruct(values,"CW","Settlement (CASH WITHDRAWAL)");
                                }
                                else mouseClicked(null);
                            }
                        }
                        break;
                    case 2:
                        pane = new JOptionPane(mySD,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION,null,choices);
                        dlg=pane.createDialog(settlementUI.this,"STOCK Deposit");
                        dlg.show();
                        dlg.dispose();

                        selectedValue=pane.getValue();

                        if (null!=selectedValue) {
                            if (selectedValue.equals(choices[0])) {
                                values = mySD.getInput();
                                if (null!=values) {
                                    itssvc.settleInstruct(values,"SD","Settlement (STOCK DEPOSIT)");
                                }
                                else mouseClicked(null);
                            }
                        }
                        break;
                    case 3:
                        pane = new JOptionPane(mySW,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION,null,choices);
                        dlg=pane.createDialog(settlementUI.this,"STOCK Withdrawal");
                        dlg.show();
                        dlg.dispose();
                        selectedValue=pane.getValue();
                        if (null!=selectedValue) {
                            if (selectedValue.equals(choices[0])) {
                                values = mySW.getInput();
                                if (null!=values) {
                                    itssvc.settleInstruct(values,"SW","Settlement (STOCK WITHDRAWAL)");
                                }
                                else mouseClicked(null);
                            }
                        }
                        break;
                    default:
                    }
                values=null;

            }
        });

        this.setPreferredSize(new Dimension(715,115));
        // contentPane is a field initialized to this before the constructor body runs, so these
        // calls configure the panel itself. The null layout places checkPanel and next at their
        // set bounds.
        contentPane.setLayout(null);
        contentPane.setBackground(Common.bgColor);
        contentPane.add(checkPanel);
        contentPane.add(next);
        // Lets Common call translate() on language changes and cleaning() on clean-up.
        Common.addTranslateListener(this);
        Common.addCleaner(this);
        // Subscribes to "sendmessage" commands so processMsg can report confirmations.
        Dispatcher.Nregister("","sendmessage",this);
    }

    protected Container contentPane = this;

    /**
     * Clears the four reused forms so earlier input does not reappear in the next dialog.
     */
    public void cleaning(){
        myCD.Clean();
        myCW.Clean();
        mySD.Clean();
        mySW.Clean();
    }

    /**
     * Plain string messages are ignored; only DDSMessage objects passed to processMsg are acted
     * on.
     */
    public void process(String s){}

    public void processMsg(DDSMessage s){
        if (s.getCommand().compareTo("sendmessage")==0) {
            // The value stored under key 160 of the message is shown as the reference number.
            JOptionPane.showMessageDialog(null,Common.currentres.getString("Last settlement instruction has been sent!")+"\n"+Common.currentres.getString("Reference No.")+": "+s.get(160));
        }
    }


    public void translate() {
        ResourceBundle currentres = Common.currentres;
        for(int i=0;i<descript.length;i++)
            {
                // Entries of descript and description align by index, so each label gets the
                // translation of its own English text.
                descript[i].setText(currentres.getString(description[i]));
            }
        next.setText(currentres.getString("NEXT"));
    }


    class CheckBoxListener implements ItemListener {
        /**
         * e.getItem() is the check box whose state changed. Deselection events are ignored because
         * the newly selected box in the group sends its own SELECTED event.
         */
        public void itemStateChanged(ItemEvent e) {
            Object source = e.getItem();
            if (source == options[0]) {
                if (e.getStateChange() == e.SELECTED) selectCheckBox=0;
            }
            else if(source == options[1]) {
                if (e.getStateChange() == e.SELECTED) selectCheckBox=1;
            }
            else if (source == options[2]) {
                if (e.getStateChange() == e.SELECTED) selectCheckBox=2;
            }
            else if (source == options[3]) {
                if (e.getStateChange() == e.SELECTED) selectCheckBox=3;
            }
        }
    }
}
