package com.quavivik.backend;

import android.app.Application;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in (stubs/.../backend/StandInServer) once per sandbox, on a loopback
 * address of its own, and points the app's hosts at it: the pom's argLine reads host names from
 * the file named by jdk.net.hosts.file (target/test-classes/stand-in.hosts), which this rewrites;
 * a certificate for those names, made with the JDK's keytool, is what the JVM's TLS trusts.
 * Use as {@code @Rule public StandInBackend backend = new StandInBackend();}.
 */
public class StandInBackend extends ExternalResource {
    private static StandInServer server;
    private static InetAddress address;
    private static SSLContext tls;
    private static File store;
    private static final List<String> names = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        start();
    }

    /**
     * Each Robolectric sandbox (one per SDK and config) loads these classes anew, so each has its
     * own server; every start points the JVM's hosts and TLS at the server of the caller's sandbox.
     */
    public static synchronized void start() throws Exception {
        if (server == null) {
            create();
        }
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        // HttpsURLConnection (volley, push reports) takes the default context; okhttp builds its
        // trust manager from the default trust store.
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        // okhttp 2 keeps the first default socket factory it makes for good: one made by an https
        // call before this rule ran trusts the JDK's store only.
        Field okhttp2 = Class.forName("com.squareup.okhttp.OkHttpClient").getDeclaredField("defaultSslSocketFactory");
        okhttp2.setAccessible(true);
        okhttp2.set(null, tls.getSocketFactory());

        StringBuilder map = new StringBuilder("127.0.0.1 localhost\n");
        for (String name : names) {
            map.append(address.getHostAddress()).append(' ').append(name).append('\n');
        }
        // written aside and moved in whole: a lookup (from any thread) while the file is rewritten in
        // place finds no name, and the JVM keeps that "unknown host" for 10 s, failing the next test's requests
        File next = File.createTempFile("stand-in", ".hosts", hosts.getParentFile());
        Files.writeString(next.toPath(), map.toString());
        Files.move(next.toPath(), hosts.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static void create() throws Exception {
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        for (String line : Files.readAllLines(hosts.toPath())) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && !line.startsWith("#") && !parts[1].equals("localhost")) {
                names.add(parts[1]);
            }
        }
        // Another test JVM on this machine may hold ports 80/443 of another loopback address.
        Random random = new Random();
        address = InetAddress.getByAddress(
                new byte[] {127, (byte) (1 + random.nextInt(250)), (byte) random.nextInt(250), (byte) (1 + random.nextInt(250))});

        store = new File(hosts.getParentFile(), "stand-in-" + address.getHostAddress() + ".p12");
        store.delete();
        StringBuilder san = new StringBuilder("san=");
        for (String name : names) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(name);
        }
        char[] password = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stand-in",
                "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=stand-in", "-ext", san.toString()).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        server = new StandInServer(address, tls);
    }

    /** Signs the app in as an account of the stand-in, with tokens that AccountHosts issued; returns the access token. */
    public static String login(Application app, long userId) {
        String[] tokens = AccountHosts.issueTokens(userId);
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setAccessToken(tokens[0]);
        user.setRefreshToken(tokens[1]);
        AccountManager.getInstance().loginByAccount(app, user);
        return tokens[0];
    }
}
