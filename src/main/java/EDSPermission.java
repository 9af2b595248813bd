/**
 * Grants a role when the session's DDSMessage holds an exact match in the fields numbered from 200
 * onward. Only size()-2 fields are scanned. A missing session context gives false.
 */
class EDSPermission
{
  public static boolean check(String sessionId, String role)
  {
    DDSMessage sessionMsg = Context.getSessionContext(sessionId);
    if (sessionMsg != null)
    {
      // granted roles are stored from field 200 onwards
      for (int i = 0; i < sessionMsg.size() - 2; i++)
      {
        String value = sessionMsg.get(200 + i);
        if (value != null)
        {
           if (value.compareTo(role) == 0)
           {
             return true;
           }
        }
      }
    }
    return false;
  }
}
