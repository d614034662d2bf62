package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Self-signed certificate of the stand-in server (part of the test stand-ins, not of the app).
 * The same PKCS12 file is the test JVM's javax.net.ssl.trustStore, so the app's https calls to
 * maps.googleapis.com trust it. The file is the trustStore named by the system property when
 * there is one, else target/stand-in.p12 (relative to the project folder); it is made once with
 * the JDK's keytool.
 */
public final class TlsCert {
  public static final String PASSWORD = "changeit";

  private TlsCert() {}

  public static File p12() {
    String ts = System.getProperty("javax.net.ssl.trustStore");
    return new File(ts != null && !ts.isEmpty() ? ts : "target/stand-in.p12");
  }

  /** Makes the PKCS12 file if it is missing; call before any https use in this JVM. */
  public static synchronized File ensureP12() throws Exception {
    File p12 = p12();
    if (p12.exists()) return p12;
    File dir = p12.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    Process proc = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
        "-genkeypair", "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
        "-keypass", PASSWORD, "-alias", "stand-in", "-keyalg", "EC", "-validity", "3650",
        "-dname", "CN=maps.googleapis.com",
        "-ext", "SAN=dns:maps.googleapis.com,dns:api.example,dns:delivery-service.example,"
            + "dns:delivery-app.example,dns:food-order.example,dns:shop-backend.example,"
            + "dns:shop-orders.example,dns:shop.example,dns:localhost,ip:127.0.0.1")
        .inheritIO().start();
    if (proc.waitFor() != 0 || !p12.exists()) throw new IOException("keytool failed for " + p12);
    return p12;
  }

  public static synchronized SSLContext serverContext() throws Exception {
    File p12 = ensureP12();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(p12)) {
      ks.load(in, PASSWORD.toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
    kmf.init(ks, PASSWORD.toCharArray());
    // Conscrypt, not SunJSSE: once Robolectric has put Conscrypt first, SunJSSE's NamedGroup
    // class init fails (ECFieldF2m) and every server-side handshake dies.
    SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }
}
