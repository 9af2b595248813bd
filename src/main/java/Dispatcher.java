/*
 * Routes pipe-delimited text messages to listeners held in two static tables keyed by user ID
 * followed by message type. register fills the table whose listeners get the raw string through
 * process. Nregister fills the table whose listeners get a DDSMessage built from that string
 * through processMsg. process takes its key from the second '_' token of the message's second '|'
 * field and checks the raw-string table first. format builds strings that carry a random prefix
 * and the caller's IDs.
 */
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Dispatcher 
	implements msgListener{
	protected static msgListener _pp=null;
	/**
	 * Listeners that receive the raw message string. The table is created by the first register
	 * call, and registering a repeated key replaces the earlier listener.
	 */
	private static Hashtable _store=null;
        /**
         * Listeners that receive the message wrapped in a DDSMessage. They are consulted only
         * after no raw-string listener matches.
         */
        private static Hashtable _nstore=null;
	private static final SecureRandom _random = new SecureRandom();

	//============================================================
	public static void register(String msgType, String userID, msgListener pp){
		// listeners are keyed by userID followed by msgType
		String key = userID+msgType;
		debug.set("register("+key+")",   20);


		if (_store == null)
		_store = new Hashtable();

		_store.put (key, pp);
	}

        public static void Nregister(String msgType, String userID, msgListener pp){
                // listeners are keyed by userID followed by msgType
                String key = userID+msgType;
                debug.set("Nregister("+key+")",   20);


                if (_nstore == null)
                _nstore = new Hashtable();

                _nstore.put (key, pp);
        }


	/**
	 * function to produce a unique key
	 *
	 */
	public static String format(String sessionId, String msgType, String sessionKey, String userid){

		String userID = "";

		// The random prefix lies in 0 to Integer.MAX_VALUE-1, so repeated calls with identical
		// arguments are unlikely to give the same string.
		String randstr = String.valueOf( _random.nextInt(Integer.MAX_VALUE));
		Login l = Context.getLoginContext(sessionId);

		// Without a login context for the session the user part stays empty: msgType "T",
		// sessionKey "k", sessionId "s" and userid "u" give "123$$T_ks_u".
		if (l != null)
			userID = Login.getUserID();

		return (randstr+"$"+userID+"$"+msgType+"_"+sessionKey+sessionId+"_"+userid); 
	}
	//=============================================================
        public Dispatcher (){

		debug.set("Dispatcher",20); 
        }

	//=============================================================
        public void processMsg(DDSMessage msg){
		
	}

	//=============================================================
	public void process(String msg){
			
		debug.set("Dispatcher.process("+msg+")",  40);
		// If nothing was ever passed to register, the method returns here, so listeners added
		// through Nregister are not consulted either.
		if (_store ==null) return;

		msgListener pp=null;
                String key = getKey(msg);
                if (key != null && key.length()>0) {
                                try {
                                        pp = (msgListener)_store.get (key);
                                        if  (pp != null){
                                                pp.process (msg);
                                                return;
                                        }

					// Reached only when no raw-string listener matched. Any exception from this
					// lookup or from a listener is caught below and logged with the message text.
					pp = (msgListener)_nstore.get (key);
					if (pp != null) {
						pp.processMsg(new DDSMessage(msg));
						return;
					}
		
					debug.set("Cannot find key=("+key+") in store", 1);
	
                                } 
				catch (Exception e){
                                        debug.set("Dispatcher.ERROR: cannot process message ["+msg+"]:"+ e.getMessage(), 1);
                                }
                        }
			else if (msg.indexOf("system") > 0) 
			{ 
				// Without a usable key, a message that contains "system" after its first character
				// goes to the listener stored under "system0". A message that starts with "system"
				// is not routed here.
				pp = (msgListener)_store.get ( "system0");
					if  (pp != null){
						pp.process (msg);
						return;
					}

					// Here the key is null or empty, so this lookup runs only for an empty key and
					// only once Nregister has created the table.
					pp = (key == null || _nstore == null) ? null : (msgListener)_nstore.get (key);
					if (pp != null) {
						pp.processMsg(new DDSMessage(msg));
						return;
					}
		
					debug.set("Cannot find key=("+key+") in store", 1);
			}
	}
	/**
	 * Returns the second '_' token of the second '|' field, so "H|x_42_y|z" gives "42". A message
	 * with fewer than two fields makes nextToken throw, which yields null.
	 */
	public String getKey (String msg)
	{
		try {
			StringTokenizer st = new StringTokenizer(msg, "|");
			st.nextToken();
			return (getSubID(st.nextToken()));
		}
		catch (Exception e) {
			debug.set ("getKey("+msg+") Error!",1);
                	return null;
		}
	}

	/**
	 * StringTokenizer skips empty tokens, so "a__b" yields "b". Input with fewer than two tokens
	 * yields null.
	 */
	public static String getSubID(String msgs) {
		StringTokenizer st  = new StringTokenizer(msgs,"_");
		int tn =st.countTokens();
		String userid = null;
		if (tn > 0) {st.nextToken(); tn--;}
		if (tn > 0)  userid =st.nextToken();
		return userid;
	}

	/**
	 * Same walk as getSubID, but one token further: "a_b_c_d" gives "c", and fewer than three
	 * tokens gives null.
	 */
	public static String getSubj(String msgs) {
		StringTokenizer st  = new StringTokenizer(msgs,"_");
		int tn =st.countTokens();
		String subj = null;
		if (tn > 0) {st.nextToken(); tn--;}
		if (tn > 0) {st.nextToken(); tn--;}
		if (tn > 0)  subj =st.nextToken();
		return subj;
	}
}
