import java.util.Hashtable;

public class Context {
/**
 *   Deposit the login context for each instance.
 */
  public static Hashtable _logins  = new Hashtable();

  protected static int _nxtContext = 0;

  protected static String sessionString = "";

  /**
   * return the nxt available context id
  */
  public static String getNextInstanceNum() {
    // Ids are handed out as "0", "1", "2" and so on, with no synchronization around the increment.
    return Integer.toString(_nxtContext++);
  }

  /**
   * Associates a Login context with a context instance.
  */
  public static void addLoginContext(String spawnContextID, Login context) {
    _logins.put(spawnContextID,context);
  }

  /**
   * Returns the Login context associated with this context instance.
  */
  public static Login getLoginContext(String spawnContextID) {
    // Returns null for an unknown id.
    return (Login)_logins.get(spawnContextID);
  }

  public  static DDSMessage getSessionContext(String spawnContextID) {
    Login context = getLoginContext(spawnContextID);
    DDSMessage session;

    // Null when no Login is registered for the id.
    if (context != null) {
      session = context.getSession();
    }else {
      session = null;
    }
    return session;

  }

  public static String getSession(){
    return sessionString;
  }

  public static void setSession(String newSession){
    sessionString = newSession;
  }
}
