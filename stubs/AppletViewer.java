// Stand-in for the browser's applet support (see the class comment below).
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;

/**
 * Stand-in for the browser's applet support: reads the page's applet tag and its parameters,
 * creates the applet, gives it a stub and shows it in a window of the page's size.
 */
public class AppletViewer implements AppletStub
{
   protected Hashtable _params = new Hashtable();
   protected URL _docBase, _codeBase;

   public static void main(String[] args) throws Exception {
      File page = new File(args.length > 0 ? args[0] : "web/quote.html").getAbsoluteFile();
      final AppletViewer viewer = new AppletViewer();
      final Applet applet = viewer.load(page);
      final JFrame frame = new JFrame(page.getName());
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosed(WindowEvent e) {
            applet.stop();
            applet.destroy();
            System.exit(0);
         }
      });
      frame.getContentPane().add(applet);
      frame.pack();
      frame.setVisible(true);
      applet.init();
      applet.start();
      frame.validate();
   }

   /**
    * Builds the applet named by the page's applet tag, with its size and parameters.
    */
   public Applet load(File page) throws Exception {
      String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
      _docBase = page.toURI().toURL();
      _codeBase = page.getParentFile().toURI().toURL();
      Matcher tag = Pattern.compile("<applet([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
      tag.find();
      String attrs = tag.group(1);
      Matcher param = Pattern.compile("<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"",
                                      Pattern.CASE_INSENSITIVE).matcher(html);
      while (param.find())
         _params.put(param.group(1).toUpperCase(), param.group(2));
      String code = attr(attrs, "code").replaceAll("\\.class$", "");
      Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
      applet.setStub(this);
      applet.setPreferredSize(new java.awt.Dimension(Integer.parseInt(attr(attrs, "width")),
                                                     Integer.parseInt(attr(attrs, "height"))));
      return applet;
   }

   protected static String attr(String attrs, String name) {
      Matcher m = Pattern.compile(name + "\\s*=\\s*\"?([^\"\\s]+)", Pattern.CASE_INSENSITIVE).matcher(attrs);
      return m.find() ? m.group(1) : null;
   }

   /**
    * Always true here, whereas a browser's stub reports the applet active only between start and
    * stop.
    */
   public boolean isActive() { return true; }
   public URL getDocumentBase() { return _docBase; }
   public URL getCodeBase() { return _codeBase; }
   public String getParameter(String name) { return (String)_params.get(name.toUpperCase()); }
   /**
    * Null here, unlike a browser, which gives each applet a context; any applet call on it throws
    * NullPointerException.
    */
   public AppletContext getAppletContext() { return null; }
   /**
    * Resize requests are ignored, unlike in a browser.
    */
   public void appletResize(int width, int height) { }
}
