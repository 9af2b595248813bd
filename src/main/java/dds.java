/**
 * The quote connection. Each request carries a handle from Dispatcher.format, so the reply reaches
 * the listener registered under id+instance, and Dispatcher.getSubj gives back the subject.
 */
public class dds extends TCPClient
{
   public dds(Dispatcher dispatcher, String name) {
      super(dispatcher, name);
   }

   // Example: send("open","0","Quick","0005","mode|both|") writes "open|H|mode|both|\n".
   public void send(String cmd, String instance, String id, String subject, String extra) {
      // The handle routes the reply to its listener; extra must end with its own "|".
      send(cmd+"|"+Dispatcher.format(instance, cmd, id, subject)+"|"+extra+"\n");
   }

   public void close(String instance, String id, String subject) {
      // The same handle arguments as the open let the reply find the same listener.
      send("close|"+Dispatcher.format(instance, "close", id, subject)+"|\n");
   }
}
