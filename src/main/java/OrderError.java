/*
 * Receives error messages as '|'-separated text, checks that the first token is "error", and pairs
 * the remaining tokens into a tag-to-value table. Tag 39 decides the outcome: "20" triggers the
 * registered verify listener's failNotice. Any other non-empty reason is shown in a message box,
 * but only while the static prompt flag is on.
 */
import javax.swing.JOptionPane;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class OrderError implements msgListener {

		protected String _id;
		protected its _itssvc;
		/**
		 * Static and shared by all instances; every new instance resets it to false.
		 */
		private static boolean prompt;

		/**
		 * Must be set through addVerifyListener before a reason of "20" arrives, since
		 * displayError calls it without a check.
		 */
		private static VerifyListener failnotice;

		public OrderError(its itssvc, String id) {
				_id = id;
				_itssvc = itssvc;
				prompt = false;
				Dispatcher.register("", "error", this);
		}

		public static void setPrompt(boolean flag) {
				prompt = flag;
		}

		public static void addVerifyListener(VerifyListener l) {
				failnotice = l;
		}

		public void processMsg(DDSMessage dmsg) {
		}

		// only the first 40 chars of msg are sent to debug
		public void process(String msg) {
				StringTokenizer toks;
				String msgstring = null;
				int countt;

				// Keeps at most 40 characters for the debug line, so long messages are truncated
				// only in the log.
				msgstring = msg.substring(0, (msg.length() > 40) ? 40 : msg.length());
				toks = new StringTokenizer(msg, "|");
				countt = toks.countTokens();
				String errormessage = "";
				Hashtable hb = new Hashtable();
				debug.set(_id + ".process(" + msgstring + ") has " + Integer.toString(countt) + " bar.", 15);
				// Messages whose first token is not "error" are dropped; countt then counts only
				// the tag/value tokens.
				if (countt > 0) {
						String keystr = toks.nextToken();
						if (keystr.compareTo("error") == 0) {
								countt--;
						} else {
								return;
						}
				}
				// The index advances twice per pair. For "error|39|20|58|x", countt is 4, giving
				// 39→20 and 58→x; an odd trailing key with no value is dropped.
				for (int i=0;i<countt;i++) {
				  try {
              String key = toks.nextToken();
				      if (key != null && key.length() > 0) {
				          if (++i < countt) {
						          String val = toks.nextToken();
						          hb.put(key, val); 
				          }
				      }
				  } catch (NoSuchElementException nse) {
				  } catch (Exception ee) {
				  		debug.set(_id + ".process Error:" + ee.getMessage(), 1);
				  		break;
				  }
				}
				displayError(hb);
		}

		public void displayError(Hashtable errorlist) {

				// A missing tag 39 becomes an empty reason, and nothing is shown.
				String reason = errorlist.get("39") == null ? "" : errorlist.get("39").toString();
				if (reason.length() > 0) {
						
						if (reason.equals("20")) {

								failnotice.failNotice();
								
						} else {

								if (prompt) {
										JOptionPane.showMessageDialog(null, ErrorManager.getError(reason));
								}
								
						}
				} 
		}
}
