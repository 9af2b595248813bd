/*
 * Fetches one day's trade ticks for a symbol from a servlet, keeps them as parallel time and price
 * vectors, and draws them on an AWT canvas as a red step line with hour and price gridlines.
 * setMarketOpenTime supplies alternating opening and closing hours, and closed periods are cut out
 * of the x-axis. prepare loads the ticks and merges any quote that addPrice saved before loading
 * finished, then reScale picks the axis divisions and paint draws. addPrice appends live quotes
 * and rescales when they come near the axis edges. The isPrepared flag gates paint, reScale and
 * addPrice, and all times are decimal hours.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

class IntradayGraph extends Canvas  {
    String symbol;
    /**
     * Hour at the left edge of the x-axis; setMarketOpenTime replaces it with the first opening
     * hour.
     */
    double startTime = 10;
    double endTime;
    /**
     * Vectors of Double that share an index, one entry per tick; tickCount is how many entries
     * paint and reScale read.
     */
    Vector time;
    Vector price;
    double yMax;
    double yMin;
    double latestTime;
    double latestPrice;
    /**
     * A quote that addPrice received before prepare finished; a positive preSavePrice marks it as
     * waiting to be merged.
     */
    double preSaveTime;
    double preSavePrice;
    int tickCount;
    boolean isPrepared;

    double divX; // as in division on x-axis
    int divY; // as in division on y-axis
    double divPrice; // price representing one division along the y-axis
    double divBase; // price representing the division at the bottom

    /**
     * Even indexes are opening hours and odd indexes are closing hours, in ascending order; only
     * the first numTriggers entries are read.
     */
    double [] marketOpenTime = new double [10];
    int numTriggers;

    String title;
    String priceStr, timeStr, nominalStr;

    public IntradayGraph( ) {
        isPrepared = false;
    }

    /**
     * Keeps the previous schedule and returns false for an empty array or one longer than the
     * fixed 10 slots.
     */
    public boolean setMarketOpenTime (double [] array) {
        if ( array.length==0 || array.length>10 )
            return false;

        System.arraycopy(array, 0, marketOpenTime, 0, array.length );
        numTriggers = array.length;
        startTime = array[0];
        return true;
    }

    /**
     * Resets all state and reads the servlet's reply line by line. With a requestDate, the same
     * date is sent as dateStart and dateOver so only that day is fetched. Any network or parse
     * exception leaves isPrepared false, so paint draws nothing.
     */
    public void prepare(String sym, String URLbase, String requestDate) throws Exception{
        double tmpTime=0, tmpPrice=0;
        String str;
        URL servletURL;

        isPrepared=false;

        latestTime = 0;
        latestPrice = 0;
        divX = 1D;
        divY = 5;
        divPrice = 0.01;
        divBase = 0;
        yMax = 0;
        // Starts high so that the first tick lowers it.
        yMin = 999999;
        title=null;

        time = new Vector();
        price = new Vector();

        symbol = sym;

        if ( requestDate==null )
            servletURL = new URL( URLbase + "?symbol=" + symbol + "&mode=3" );
        else
            servletURL = new URL( URLbase + "?symbol=" + symbol + "&dateStart=" + requestDate + "&dateOver=" + requestDate + "&mode=3" );

        BufferedReader servletReturn = new BufferedReader(new InputStreamReader(servletURL.openStream()));

        tickCount=0;
        // Only pipe-separated lines whose first field is TICK are used; other lines are skipped.
        while ( (str = servletReturn.readLine()) != null ){
            StringTokenizer stk = new StringTokenizer(str,"|");
            if (!stk.hasMoreTokens()) continue;
            str = stk.nextToken();

            if ( str.compareTo("TICK")==0 ){
                // The time is the fourth field. If fewer tokens remain, str keeps the last one
                // that was read.
                for (int i=0; i<3; i++)
                    if ( stk.hasMoreTokens())
                        str = stk.nextToken();

                // hh:mm:ss converted to hours
                tmpTime = new Double(str.substring(0,2)).doubleValue()
                            + new Double(str.substring(3,5)).doubleValue() * 0.01666666
                            + new Double(str.substring(6,8)).doubleValue() * 0.00027777;

                // The price is the seventh field. nextToken throws if fewer fields remain, which
                // aborts prepare.
                for (int i=0; i<3; i++)
                    str = stk.nextToken();

                tmpPrice = new Double(str).doubleValue();

                // Ticks with a non-positive time or price are dropped and are not counted.
                if ( tmpTime<=0 || tmpPrice<=0 )
                    continue;

                time.addElement( new Double(tmpTime) );
                price.addElement( new Double(tmpPrice) );

                if (tmpPrice>yMax)
                    yMax = tmpPrice;
                if (tmpPrice<yMin)
                    yMin = tmpPrice;

                tickCount++;
            }
        }
        servletReturn.close();

        // A quote that came through addPrice before prepare finished is appended as the newest
        // point. It is consumed once by resetting preSavePrice. addPrice waits for this block, so a
        // quote that comes meanwhile is drawn rather than saved.
        synchronized (this) {
        if ( preSavePrice>0 ) {
            time.addElement( new Double(preSaveTime) );
            price.addElement( new Double(preSavePrice) );
            latestTime = preSaveTime;
            latestPrice = preSavePrice;
            if (preSavePrice>yMax)
                yMax = preSavePrice;
            if (preSavePrice<yMin)
                yMin = preSavePrice;
            tickCount++;
            preSavePrice=0;
        } else {
            // With no saved quote, the latest values come from the last TICK line parsed, even if
            // that line was dropped.
            latestTime = tmpTime;
            latestPrice = tmpPrice;
        }

        isPrepared=true;
        }
        // Must run after isPrepared is set, because reScale returns at once otherwise.
        reScale();
        setBackground(Color.white);
        setLanguage(0);
        repaint();
    } // end prepare()

    public void paint(Graphics g) {

        if (!isPrepared)
            return;

        g.setFont(new Font("Dialog", Font.PLAIN, 9));
        FontMetrics fm = g.getFontMetrics();

        int w = getSize().width;
        int h = getSize().height;
        // The left margin is at least 30 px and wide enough for the label of the top division.
        int grpStart_X = Math.max(30, 5 + fm.stringWidth( formatPrice(divBase+divY*divPrice, divPrice) ) ); // should > width of the highest value string
                                                                            // on the yAxis.
       int grpStart_Y = 20;

        int grpWidth = w - grpStart_X - 10;
        int grpHeight = h - grpStart_Y - 20;

        // Pixels per hour of open time and pixels per price unit; for example, grpWidth 300 with
        // divX 6 gives 50 px per hour.
        double divW = grpWidth / divX;
        double divH = grpHeight / (divY * divPrice);

        // Hour labels are spaced 1, 2 or 3 hours apart so that they do not overlap on longer axes.
        int gapBetTime = 1;
        if ( divX>=6 )
            gapBetTime = 3;
        else if ( divX>=4 )
            gapBetTime = 2;

        // draw box
        g.setColor(new Color(0, 0, 0));
        g.drawRect(grpStart_X, grpStart_Y, grpWidth, grpHeight);

        // draw shadow
        for (int i=1; i<3; i++) {
            g.drawLine(grpStart_X + grpWidth + i, grpStart_Y + i, grpStart_X + grpWidth + i, grpStart_Y + grpHeight + i );
            g.drawLine(grpStart_X + i, grpStart_Y + grpHeight + i, grpStart_X + grpWidth + i, grpStart_Y + grpHeight + i );
        }

        // draw gridlines
        g.setColor(new Color(200, 200, 200));
        // One vertical line per whole hour in an open period, moved left by the closed time before
        // it.
        for (double tmpTime = Math.floor(startTime+1); tmpTime < endTime; tmpTime+=1) {
            if ( isMarketOpened( tmpTime ) ) {
                int Xvalue = (int) (grpStart_X + divW*( tmpTime - startTime - getTimeSkipped(tmpTime) ));
                g.drawLine( Xvalue, grpStart_Y+1, Xvalue, grpStart_Y + grpHeight-1);
            }
        }

        for (int i=1; i<divY; i++) {
            int Yvalue = grpHeight*i / divY + grpStart_Y;
            g.drawLine( grpStart_X+1, Yvalue, grpStart_X + grpWidth-1, Yvalue);
        }

        g.setColor(Color.black);
        // At a closed hour, tmpTime is pulled back by gapBetTime-1, so the loop advances one hour
        // at a time until it finds the next open hour.
        for (double tmpTime = Math.ceil(startTime); tmpTime < endTime; tmpTime+=gapBetTime) {
            if ( isMarketOpened( tmpTime ) )
                g.drawString((int)tmpTime + ":00", (int) (grpStart_X + divW*( tmpTime - startTime - getTimeSkipped(tmpTime) ) - 10), h - 9 );
            else
                tmpTime -= (gapBetTime-1);
        }

        // Labels run upward from divBase, one per division line.
        for (int i=0; i<=divY; i++) {
            // draw the value of that divison, to round
            g.drawString(formatPrice(divBase+divPrice*i, divPrice) + "", 4,
                grpStart_Y + 3 + ( grpHeight * (divY-i) ) / divY);
        }

        g.setFont(new Font("Dialog", Font.PLAIN, 9));
        g.drawString(timeStr, grpStart_X + (grpWidth/2) - 18 , h - 1);
        g.drawString(priceStr, 2, 10);
        g.drawString(nominalStr + ": " + latestPrice, grpStart_X + grpWidth - fm.stringWidth( nominalStr + ": " + latestPrice ), 15);

        // With no ticks only the frame, grid and labels are drawn.
        if ( tickCount<=0 )
            return;

        // draw graph
        g.setColor(Color.red);

        int prev_x, prev_y, p_x, p_y;
        int timeIndex = 0;
        double timeShift = 0;

        prev_x = (int)(grpStart_X + 1 + timeToXValue((Double)time.elementAt(0)) * divW);
        prev_y = (int)(grpStart_Y + grpHeight - ((Double)price.elementAt(0) - divBase) * divH);

        // If trading began after the first opening, a flat line at the first price is drawn from
        // the left edge.
        if ( ((Double)time.elementAt(0)).doubleValue() > marketOpenTime[0] )
            g.drawLine( grpStart_X+1, prev_y, prev_x, prev_y ); // open up the line at momement when market just opens

        for (int i=1; i<tickCount; i++) {
            if ( ((Double)time.elementAt(i)).doubleValue() == 0 )
                continue; // skip to avoid surprise.

            p_x = (int)(grpStart_X + 1 + (((Double)time.elementAt(i)).doubleValue() - startTime) * divW);
            p_y = (int)(grpStart_Y + grpHeight - (((Double)price.elementAt(i)).doubleValue() - divBase) * divH);

            // Segments are drawn only while timeIndex is odd, meaning inside an open period, or
            // once a schedule boundary has just been crossed.
            boolean firstCatch = (timeIndex%2==1 ? true : false);
            boolean spaceCreated = false;

            // Passing an opening adds the preceding closed gap to timeShift and moves prev_x to
            // the opening, unless an earlier boundary for this tick already did. Passing a closing
            // puts p_x at the closing hour.
            while ( timeIndex<numTriggers && ((Double)time.elementAt(i)).doubleValue() > marketOpenTime[timeIndex] ) { // came across a shift

                if ( timeIndex%2 == 0 ){
                    if ( timeIndex!=0 )
                        timeShift += marketOpenTime[timeIndex] - marketOpenTime[timeIndex-1];

                    if (!spaceCreated) {
                        prev_x = (int)(grpStart_X + 1 + (marketOpenTime[timeIndex] - startTime - timeShift) * divW);
                    }
                    p_x = (int)(grpStart_X + 1 + (((Double)time.elementAt(i)).doubleValue() - startTime) * divW);
                } else {
                    p_x = (int)(grpStart_X + 1 + (marketOpenTime[timeIndex] - startTime) * divW);
                }

                spaceCreated=true;
                timeIndex++;
                firstCatch = true;
            }

            // Removing the accumulated closed time makes a later open period continue where the
            // previous one ended.
            p_x -= timeShift * divW;

            // Draws a step: across at the previous price, then up or down to the new one. prev
            // moves only when something is drawn.
            if ( firstCatch && ( prev_x >= grpStart_X ) && ( p_x >= grpStart_X ) ) {
                g.drawLine( prev_x, prev_y, p_x, prev_y );
                g.drawLine( p_x, prev_y, p_x, p_y );
                prev_x = p_x;
                prev_y = p_y;
            }

        } // end for i
    } // end paint

    /**
     * Picks divY between 3 and 7 and a divPrice from the 1-2-5 series that cover yMin to yMax,
     * then sizes the x-axis.
     */
    public void reScale() { // scale the graph to fit the data
        double range;

        if ( !isPrepared ) return;

        range = yMax - yMin;

        if (tickCount==0) return;

        // A flat price still gets a non-zero range.
        if ( range < 0.001 )
            range = 0.003;

        // For each i, range/i is rounded up to 2, 5 or 10 times a power of ten; i=7 is always
        // taken. A smaller i replaces it only if its step is no larger, and the loop stops at the
        // first larger step. Range 9 gives steps of 2 for i=7, 6 and 5 and 5 for i=4, so the
        // result is divY 5 and divPrice 2.
        for (int i=7; i>=3; i--) {
            double tmpVal, tmpMul;
            double fractionPart;
            int intPart;

            tmpVal = Math.log( range * (1D/i) ) * 0.4342944819032518; // log10(x) = ln(x) * log10(e)
                                                    // if value within 10 - 100, we might get something like 1.5877721. (!!)
            // we want to get a result just like 0.1
            fractionPart = tmpVal - Math.floor(tmpVal); // in this case, tmpVal=1.58777. fractionPart=0.58777
            intPart = (int) Math.floor(tmpVal); // in this case, intPart=1

            if (fractionPart < 0.30102999 ) // log10(2)
                tmpMul = 2 * Math.pow(10, intPart); // in last example, final result will be 2*10^1 = 20
            else if ( fractionPart < 0.69897 ) // log10(5)
                tmpMul = 5 * Math.pow(10, intPart);
            else
                tmpMul = 10 * Math.pow(10, intPart);

            if ( i==7 || ( tmpMul <= divPrice || divPrice < 0.001 ) ) {
                divY=i;
                divPrice = tmpMul;
            }

            if ( tmpMul > divPrice ) {
                break;
            }
        } // end for i

        // reset divBase

        divBase = (int)Math.floor(yMin / divPrice ) * divPrice;

        // decide the length of x-axis
        endTime = 0;
        // i becomes the number of schedule entries at or before latestTime. If that count is even
        // and non-zero the market is closed, and the axis ends at the last closing hour; otherwise
        // it ends at the next whole hour. With {9.5,12,13.5,16} and latestTime 12.5, endTime is
        // 12.
        int i;
        for (i=0; i<numTriggers; i++)
            if ( latestTime < marketOpenTime[i] )
                break;

        if ( i%2 == 0 && i!=0 )
            endTime = marketOpenTime[i-1];
        else
            endTime = Math.ceil(latestTime);

        // Counts only open hours. With the schedule above, startTime 9.5 and endTime 15, 1.5 hours
        // are skipped, so divX is 4.
        divX = endTime - startTime - getTimeSkipped(endTime);
        if (divX<1)
            divX=1;

        // now we've got divBase, divY, divX, divPrice
        if ( floatCompare(yMin, divBase)<=0 ) {
            divBase -= divPrice;
            divY++;
        }
        if ( floatCompare(yMax, (divBase+(divPrice*divY)) )>=0 )
            divY++;

    } // end reScale()

    /**
     * Synchronized with prepare's merge block. Before preparation only the most recent quote is
     * kept and false is returned. Afterwards, quotes earlier than latestTime or with a negative
     * price are rejected.
     */
    public synchronized boolean addPrice( String rTimeStr, String rPriceStr ) {
        // Expects hh:mm:ss; for example, 09:30:15 gives 9 + 30*0.01666666 + 15*0.00027777, about
        // 9.504 hours.
        double cTime = new Double(rTimeStr.substring(0,2)).doubleValue()
                    + new Double(rTimeStr.substring(3,5)).doubleValue() * 0.01666666
                    + new Double(rTimeStr.substring(6,8)).doubleValue() * 0.00027777;
        double cPrice = new Double(rPriceStr).doubleValue();

        if (!isPrepared ) {
            preSaveTime = cTime;
            preSavePrice = cPrice;
            return false;
        }

        if ( cTime<latestTime || cPrice<0 )
            return false; // non-decreasing time only

        latestTime = cTime;
        latestPrice = cPrice;

        if (cPrice>yMax)
            yMax = cPrice;
        if (cPrice<yMin)
            yMin = cPrice;

        time.addElement( new Double(cTime) );
        price.addElement( new Double(cPrice) );

        tickCount++;

        // Rescales when a new extreme comes within half a division of the bottom or top line, or
        // when the rounded latest hour plus one reaches divX.
        if ( ( yMin <= ( 0.5 * divPrice + divBase) ) ||
                ( yMax >= ( (divY-0.5) * divPrice + divBase) ) ||
                ( ( Math.round(latestTime) + 1) >= divX )
         )
            reScale();

        repaint();
        return true;
    } // end addPrice()

    public void setLanguage(int lang) {
        // Only 0 and 1 change the labels; any other value keeps the current ones.
        switch (lang) {
            case 0:
                priceStr = "\u50f9\u683c"; // Price in Traditional Chinese
                timeStr = "\u6642\u9593"; // Time in Traditional Chinese
                nominalStr = "\u73fe\u50f9"; // Latest Price in Traditional Chinese
                break;
            case 1:
                priceStr = "Price";
                timeStr = "Time";
                nominalStr = "Latest Price";
                break;
            default:
                break;
        }

        repaint();
    } // end setLanguage()

    /**
     * Divides by 1000 and moves to the next K, M or B suffix while the division's power of ten is
     * above 2, or equal to 2 while the value has more digits. The number of decimals is minus that
     * power. For example, val 101.5 and div 0.05 give "#0.00" and "101.50", while val 12000 and
     * div 500 give "#0.0K" and "12.0K".
     */
    private String formatPrice (double val, double div){
        String tags [] = {"", "K", "M", "B"};
        int rank=0;

        // The default NumberFormat follows the current locale, so the separators vary with it.
        NumberFormat formatter = NumberFormat.getInstance();
        int tmpA=0, tmpB=0;
        tmpA = (int) Math.floor( Math.log(div) * 0.4342944819032518 ); // coefficient
        tmpB = (int) Math.floor( Math.log(val) * 0.4342944819032518 ); // number of digits
        while ( tmpA>2 || (tmpA==2 && tmpB > tmpA) ) {
            val /= 1000;
            div /= 1000;
            tmpA = (int) Math.floor( Math.log(div) * 0.4342944819032518 ); // coefficient
            tmpB = (int) Math.floor( Math.log(val) * 0.4342944819032518 ); // number of digits
            rank++;
        }

        if (tmpA < 0 )
            ((DecimalFormat)formatter).applyPattern("#0." + replicateString("0", -tmpA) + tags[rank]);
        else if (tmpA < 3 )
            ((DecimalFormat)formatter).applyPattern("#0" + tags[rank]);
        return formatter.format(val);

    } // end formatPrice()

    private String replicateString(String org, int times) {
        String result="";

        for (int i=0; i<times; i++)
            result+=org;

        return result;
    }

    /**
     * Hours of open time between startTime and arg.
     */
    private double timeToXValue(double arg) {
        return arg - getTimeSkipped(arg) - startTime;
    }

    /**
     * Inverts timeToXValue by moving the time forward by the shortfall until the open time reaches
     * arg.
     */
    private double xValueToTime(double arg) { // given x-axis value, find the time its corresponding to
        double xV = arg + startTime;
        double xVt = timeToXValue(xV);

        while ( xVt < arg ) {
            xV += (arg - xVt);
            xVt = timeToXValue(xV);
        }

        return xV;
    }

    /**
     * Adds each gap between a closing and the next opening that comes before until. If until falls
     * after a closing with no later opening, the time since that closing is added too. For
     * example, with {9.5,12,13.5,16} and until 15, the result is 1.5.
     */
    private double getTimeSkipped(double until) { // to tell how much time has skipped, given "until"
        double result=0;
        boolean state = false;
        int i=0;

        for ( i=0; i<numTriggers; i++) {
            if ( marketOpenTime[i] >= until )
                break;

            if ( !state ) {
                if (i>0)
                    result += marketOpenTime[i] - marketOpenTime[i-1];
            }

            state = !state;
        }

        if ( !state && i!=0 )
            result += until - marketOpenTime[i-1];

        return result;
    }

    /**
     * Open when an odd number of entries are at or before the given moment. With {9.5,12,13.5,16},
     * 11 is open, while 12 and 12.5 are closed.
     */
    private boolean isMarketOpened (double until) { // decide if market was opened at that moment?
        boolean result=false;
        int i=0;

        for (i=0; i<numTriggers; i++)
            if ( marketOpenTime[i] > until )
                break;

        if ( i%2 == 0 )
            result = false;
        else
            result = true;

        return result;
    }

    /**
     * Values that differ by less than 1e-7 are treated as equal.
     */
    private int floatCompare(double a, double b) {
        double TOLERANCE=0.0000001;
        if (Math.abs(a-b)<TOLERANCE)
        return 0;
          else if (a-b>TOLERANCE)
        return 1;
          else if (b-a>TOLERANCE)
        return -1;
        else
        return 0;
    }

} // end class
