/*
 * Supplies TLS sockets to the Apache HttpClient connection layer, taking them from its own
 * SSLContext instead of the parent's. Each constructor fixes that context: one builds it from a
 * trust store, the other accepts a ready one. Both socket methods only delegate to it.
 */
package com.belnedor.worker;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory
{
    /**
     * Initialized after super returns and before either constructor body runs; the second
     * constructor then replaces it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(truststore);
        // Server certificates are checked against the given trust store (system defaults when null).
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);

        // Null key managers present no client certificate; null SecureRandom selects the default
        // source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public MySSLSocketFactory(SSLContext contx) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
    {
        super((KeyStore) null);
        sslContext = contx;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
    {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes that socket.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }
}
