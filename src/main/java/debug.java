/**
 * Static logger: a message goes to the debugger when its level is at or below the level set.
 */
public class debug
{
   protected static int _level = 0;
   protected static Debugger _debugger = null;

   public static void setdebuglevel(int level) {
      _level = level;
   }

   public static void setdebugger(Debugger debugger) {
      _debugger = debugger;
   }

   public static void set(String msg, int level) {
      // At the default level 0 only level-0 messages pass; with no debugger set, everything is
      // dropped.
      if (_debugger != null && level <= _level)
         _debugger.set(msg);
   }
}
