/*
 * Converts amount strings between plain numbers, comma-grouped numbers and short forms with a K or
 * M suffix, using DecimalFormat for the grouping. stripComma stores its result in the num field as
 * well as returning it, and removeAmsSize calls it before reading the suffix.
 */
import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class StringMani
{
	// ~ Instance fields

	String num;

	// ~ Methods

  public String stripComma (String amount)
  {
    StringTokenizer st;
    num = "";

    // Splits on commas and joins the pieces, so "1,234,567" becomes "1234567"; an empty or
    // comma-only input gives "".
    st = new StringTokenizer (amount, ",");
    while (st.hasMoreTokens ())
    {
      amount = st.nextToken ();
      num = num.concat (amount);
    }
    return num;
  }

	/**
	 * add comma without K and M
	 *
	 * @param size
   * @param addComma
   * @param blankIfZero
	 */
  public String amsSizeString (String size, boolean addComma, boolean blankIfZero)
  {
    // An empty size, or addComma false, returns the input unchanged; otherwise a non-numeric size
    // throws NumberFormatException from Double.valueOf. For example, "1234567.5" becomes
    // "1,234,567.5".
    if (!size.equals ("") && addComma)
    {
      double mSize = Double.valueOf (size).doubleValue ();
      if (mSize == 0 && blankIfZero)
      {
        size = "";
      }
      else
      {
        DecimalFormat df = new DecimalFormat ("###,###,##0.###");
        size = df.format (mSize);
      }
    }
    return size;
  }

	/**
	 * add comma et al to the size string, e.g. 12060000 -> 12M
	 *
	 * @param size
	 */
	public String amsSizeString (String size, boolean showone)
	{
		double mSize;
		StringBuffer sb;
		String digit;
		String unit;

		if (size.length() > 0)
		{
			unit = "";
			try
			{
				mSize = Double.valueOf (size).doubleValue ();
			}
			catch (NumberFormatException e)
			{
				return size;
			}
			// From ten million upward the value is shown in millions, and from ten thousand upward
			// in thousands. For example, 12060000 becomes 12.06 with M, which prints as "12M" when
			// showone is true and "12.06M" when it is false.
			if (mSize >= 10000000.0)
			{
				unit = "M";
				mSize = mSize / 1000000.0;
			}
			else if (mSize >= 10000.0)
			{
				unit = "K";
				mSize = mSize / 1000.0;
			}

			if (mSize > 0 && mSize < 10)
			{
				if (showone)
				{
					digit = new DecimalFormat ("##,##0.##").format (mSize);
				}
				else
				{
					digit = new DecimalFormat ("##,##0.0##").format (mSize);
				}
			}
			else if (mSize == 0)
			{
				if (showone)
				{
					digit = "0";
				}
				else
				{
					digit = "";
				}
			}
			else
			{
				if (showone)
				{
					digit = new DecimalFormat ("###,###,###").format (mSize);
				}
				else
				{
					digit = new DecimalFormat ("###,###,###.0##").format (mSize);
				}
				sb = new StringBuffer (digit);
				digit = sb.append (unit).toString ();
			}
			size = digit;
		}
		else
		{
			size = "";
		}
		return size;
	}

	/**
	 * removes the comma and returns a number string without K and M
	 * e.g. 12M -> 12,000,000
	 *      2.3K -> 2,300
	 * @param amount
	 * @return String
	 */
	public String removeAmsSize (String amount)
	{
		double am = 0;

		amount = stripComma (amount);

		// indexOf > 0 needs the letter after the first character, so a lone "K" is returned as it
		// is. The last character is dropped as the suffix, so "2.3K" gives 2300, which prints as
		// "2,300".
		if ( (amount.indexOf ("K") > 0))
		{
			String AM = amount.substring (0, amount.length () - 1);
			am = (new Double (AM)).doubleValue () * 1000;
			DecimalFormat df = new DecimalFormat ("###,###,##0.###");
			return df.format (am);
		}
		else if ( (amount.indexOf ("M") > 0))
		{
			String AM = amount.substring (0, amount.length () - 1);
			am = (new Double (AM)).doubleValue () * 1000000;
			DecimalFormat df = new DecimalFormat ("###,###,##0.###");
			return df.format (am);
		}
		else
		{
			return amount;
		}
	}
}
