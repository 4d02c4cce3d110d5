package org.velrolia.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velrolia.crowdserver.CrowdServer;

@RunWith(RobolectricTestRunner.class)
public class ModeHostnameVerifierTest {

    /** A session with a certificate for "localhost", connected to peer. */
    private static SSLSession session(Certificate certificate, String peer) {
        return (SSLSession) Proxy.newProxyInstance(SSLSession.class.getClassLoader(), new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPeerCertificates": return new Certificate[] {certificate};
                        case "getPeerHost": return peer;
                        default: return null;
                    }
                });
    }

    @Test
    public void aModeOtherThanZeroAlsoChecksThePeerAgainstTheDnsOverHttpsAnswers() throws Exception {
        File folder = Files.createTempDirectory("crowd").toFile();
        File store = new File(folder, "localhost.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "localhost", "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret").inheritIO().start();
        assertTrue(keytool.waitFor() == 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        Certificate certificate = keys.getCertificate("localhost");
        CrowdServer server = CrowdServer.start(folder, 0);
        System.setProperty("crowd.server", server.baseUrl());
        try {
            // The certificate alone decides in mode 0.
            assertTrue(new ModeHostnameVerifier(0).verify("localhost", session(certificate, "10.1.2.3")));
            assertTrue(new ModeHostnameVerifier(1).verify("localhost", session(certificate, "127.0.0.1")));
            assertFalse(new ModeHostnameVerifier(1).verify("localhost", session(certificate, "10.1.2.3")));
        } finally {
            System.clearProperty("crowd.server");
            server.stop();
            store.delete();
            folder.delete();
        }
    }
}
