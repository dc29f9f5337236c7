package com.alnonor.offers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: the device's Apache HTTP client speaks https. Under Robolectric the legacy
 * org.apache.http.conn.ssl.SSLSocketFactory of android-all hides httpclient's own, so the default
 * scheme registry gets https through the JVM's TLS instead.
 */
@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory", isInAndroidSdk = false)
public class ApacheTlsShadow {

    @Implementation
    public static SchemeRegistry createDefault() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", 443, new Tls()));
        return registry;
    }

    private static final class Tls implements SchemeLayeredSocketFactory {
        private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpParams params) throws IOException {
            return factory.createSocket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
            Socket s = socket != null ? socket : createSocket(params);
            if (local != null) s.bind(local);
            s.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            return s;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
            return factory.createSocket(socket, target, port, true);
        }

        @Override
        public boolean isSecure(Socket socket) {
            return true;
        }
    }
}
