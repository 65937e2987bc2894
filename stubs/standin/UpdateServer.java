/*
 * Stand-in for the update server updates.example, which can't be had here:
 * serves the files of a folder over HTTPS on 127.0.0.1:443, 404 for a missing
 * file, with the key in the trust store that surefire's argLine names
 * (stubs/updates.p12); stubs/hosts points updates.example at this machine.
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateServer {

    private UpdateServer() {}

    public static HttpsServer start(Path root) throws Exception {
        char[] password = System.getProperty(
                "javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(
                System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(
                KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS takes its curves from the first provider, once;
        // under Robolectric that is Conscrypt, which can't give them all.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        tls.createSSLEngine();
        if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            Path file = root.resolve(
                    exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.isRegularFile(file)
                    ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200,
                    body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
