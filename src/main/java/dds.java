// SKELETON: to be written (DESIGN §5)
public class dds extends TCPClient {
   public dds(Dispatcher dispatcher, String name) { super(dispatcher, name); }
   public void send(String cmd, String instance, String id, String subject, String extra) { }
   public void close(String instance, String id, String subject) { }
}
