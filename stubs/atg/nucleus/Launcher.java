// Host stand-in (application server): starts the Nucleus and an embedded Jetty with JSP support on
// the web application folder. Settings (system properties): port (8080), contextPath (/searchadmin),
// webapp (src/main/webapp), atg.configpath (src/main/config).
package atg.nucleus;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

public class Launcher {
  public static void main(String[] pArgs) throws Exception {
    Server server = start(Integer.getInteger("port", 8080));
    server.join();
  }

  /** Starts the program on a port (0 takes a free one) and returns the running server. */
  public static Server start(int pPort) throws Exception {
    Nucleus.getGlobalNucleus();
    Server server = new Server(pPort);
    // JSP support starts only with the annotation configuration in the list.
    Configuration.ClassList.setServerDefault(server).addBefore(
        "org.eclipse.jetty.webapp.JettyWebXmlConfiguration", "org.eclipse.jetty.annotations.AnnotationConfiguration");
    WebAppContext context = new WebAppContext(System.getProperty("webapp", "src/main/webapp"),
                                              System.getProperty("contextPath", "/searchadmin"));
    context.setParentLoaderPriority(true);
    server.setHandler(context);
    server.start();
    return server;
  }

  /** The port that a started server listens on. */
  public static int getPort(Server pServer) {
    return ((ServerConnector) pServer.getConnectors()[0]).getLocalPort();
  }
}
