// SKELETON: to be written (DESIGN §5)
public class TCPClient {
   public boolean _connected = false;
   public TCPClient(msgListener parent, String name) { }
   public void connect(String host, int port) { }
   public void send(String msg) { }
   public void disconnect() { }
   public static void addDisListener(Disconnected l) { }
}
