package com.belnedor;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class CustomCAHttpsProvider {

    /**
     * Get a org.apache.http.client.HttpClient object with a custom SSL CA Certificate loaded.
     * @param context Application Context
     * @param R_raw_ca_crt resource id of the Certificate. Can be loaded from any X509 encoded file.
     * @return the configured client
     * @throws Exception in case of an error
     */
    public static HttpClient
    getHttpClient( Context context, int R_raw_ca_crt, boolean allowAllHosts ) throws Exception {
        KeyStore _keyStore = buildKeyStore(context, R_raw_ca_crt);

        SSLSocketFactory sf = new SSLSocketFactory( _keyStore );

        if (allowAllHosts)
            sf.setHostnameVerifier( new AllowAllHostnameVerifier() );

        HttpParams parms = new BasicHttpParams();

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register( new Scheme("https", sf, 443) );
        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(parms, registry);

        return new DefaultHttpClient( ccm, parms );
    }

    /**
     * Get an HttpsURLConnection with a custom SSL CA Certificate loaded, relay on the javax.net.ssl classes
     * @param url HTTPS URL
     * @param context Application Context
     * @param R_raw_ca_crt resource id of the Certificate. Can be loaded from any X509 encoded file.
     * @return the configured connection
     * @throws Exception in case of an error
     */
    public static HttpsURLConnection
    getHttpsUrlConnection(String url, Context context, int R_raw_ca_crt, boolean allowAllHosts )
            throws Exception {
        KeyStore keyStore = buildKeyStore(context, R_raw_ca_crt);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init( null, tmf.getTrustManagers(), null );

        URL connUrl = new URL(url);
        HttpsURLConnection urlConnection = (HttpsURLConnection) connUrl.openConnection();
        urlConnection.setSSLSocketFactory( sc.getSocketFactory() );
        if ( allowAllHosts )
            urlConnection.setHostnameVerifier( new AllowAllHostnameVerifier() );

        return urlConnection;
    }

    private static KeyStore buildKeyStore(Context context, int R_raw_ca_crt)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);

        Certificate ca = readCert( context, R_raw_ca_crt );
        keyStore.setCertificateEntry("ca", ca);

        return keyStore;
    }

    private static Certificate readCert( Context context, int resource )
            throws CertificateException, IOException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput =
                context.getResources().openRawResource( resource );
        Certificate ca = null;
        try {
            ca = cf.generateCertificate(caInput);
        }finally {
            caInput.close();
        }
        return ca;
    }
}
