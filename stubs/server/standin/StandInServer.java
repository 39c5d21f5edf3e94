package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API servers, which can't be had here. One HTTPS server on this machine
 * answers every host name the app calls (the JVM's hosts file points them here), keeps its data
 * in memory and starts from the seed files. Each area's endpoints are in a routes class.
 *
 * Usage: java -cp test-classes:gson.jar standin.StandInServer keystore.p12 password seed-folder [port]
 */
public class StandInServer {
    public final Store store;
    public final Router router = new Router();
    public HttpsServer server;

    public StandInServer(Path seed) throws Exception {
        store = new Store(seed);
        router.post("/__reset", ex -> {
            store.reset();
            router.faults.clear();
            ex.json(200, Json.obj("success", true));
        });
        // the next requests of a method and path get this status (0 clears it): POST
        // /__fault?method=GET&path=/v1/agents/info&status=500
        router.post("/__fault", ex -> {
            String key = ex.param("method") + " " + ex.param("path");
            int status = Integer.parseInt(ex.param("status"));
            if (status == 0) {
                router.faults.remove(key);
            } else {
                router.faults.put(key, status);
            }
            ex.json(200, Json.obj("success", true));
        });
        AgentRoutes.register(router, store);
        AgentListRoutes.register(router, store);
        CallingRoutes.register(router, store);
        HistoryRoutes.register(router, store);
        FirebaseRoutes.register(router, store);
        SmsRoutes.register(router, store);
        PublicInfoRoutes.register(router, store);
    }

    public void start(int port, Path keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", router);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        new StandInServer(Path.of(args[2])).start(port, Path.of(args[0]), args[1].toCharArray());
        System.out.println("stand-in API server on https://127.0.0.1:" + port);
    }
}
