/*
 * Normalizes and checks symbol, price and quantity text typed by the user. The price and quantity
 * checks return the trimmed text when it passes, and "" when it fails after showing a localized
 * error through showError. checkSymbol only reformats and never rejects.
 */
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class validation {
    protected int _symMaxlen=5;
    protected JDialog myDialog;
    protected JLabel test = new JLabel();

    /**
     * Trims and uppercases the text. Text that parses as an int is left-padded with zeros to
     * _symMaxlen, so " 5" becomes "00005", while " ab" becomes "AB"; numeric text already five or
     * more characters long is returned as is.
     */
    public String checkSymbol(String sym) {
        String temp=sym.trim().toUpperCase();
        try {
            int num=Integer.parseInt(temp);
            while (temp.length()<_symMaxlen) {
                temp ="0"+temp;
            }
        }
        catch (NumberFormatException e) {

            ;
        }
        return temp;
    }

    /**
     * Returns "" for unparseable text and for a zero or negative price, after the error is shown.
     */
    public String checkPrice(String prc) {
        String temp=prc.trim();
        // Empty text is returned empty without any error message.
        if (temp.length()>0) {
            try {
                double dPrice = new Double(temp).doubleValue();
                if (dPrice <=0.0) {
                    temp="";
                    showError("Invalid Price. Please enter proper numerical value");
                }
            }
            catch (NumberFormatException e) {
                temp="";
                showError("Invalid Price. Please enter proper numerical value");
            }
        }
        return temp;
    }

    public String checkQuant(String quant) {
        String temp=quant.trim();
        double dquant;
        try {
            // Empty text throws NumberFormatException here and is reported as an invalid quantity.
            dquant = Double.valueOf(temp).doubleValue();
            if (dquant==0.0) {
                temp="";
                showError("Zero is not allowed.");
            }
            else if (dquant <0.0) {
                temp="";
                showError("Negative quantity not allowed.");
            }
            else if (temp.indexOf(".")>=0) {
                temp="";
                showError("Decimal not allowed.");
            }
        }
        catch (NumberFormatException e) {
            temp="";
            showError("Invalid quantity. Please enter proper numerical value");
        }
        return temp;
    }

    public void showError(String err) {
        // The English message doubles as the bundle key; an empty translation falls back to
        // showing the key text itself.
        String str=Common.currentres.getString(err);
        if (str.length()>0) {
            JOptionPane.showMessageDialog(null,str);
        }
        else {
            JOptionPane.showMessageDialog(null,err);
        }
    }

}
