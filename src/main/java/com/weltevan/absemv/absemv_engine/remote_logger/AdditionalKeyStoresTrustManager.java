/*
 * Combines the platform's default trust store with any extra key stores into one X509 trust
 * manager. The constructor builds one TrustManagerFactory per store, default first, and keeps
 * every X509TrustManager they yield in that order, so index 0 comes from the default store. A
 * server chain is accepted if any kept manager accepts it. A client chain is checked only by the
 * first manager, and the accepted issuers are the union of all.
 */
package com.weltevan.absemv.absemv_engine.remote_logger;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AdditionalKeyStoresTrustManager implements X509TrustManager {

	/**
	 * Filled once by the constructor. Order matters because checkClientTrusted uses element 0 and
	 * checkServerTrusted tries them front to back.
	 */
	protected ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<X509TrustManager>();


	public AdditionalKeyStoresTrustManager(KeyStore... additionalkeyStores) {
		final ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();

		try {
			// The default Trust manager:
			TrustManagerFactory original = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory use the platform default trust store.
			original.init((KeyStore) null);
			factories.add(original);

			for (KeyStore keyStore : additionalkeyStores) {
				TrustManagerFactory additionalCerts = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				additionalCerts.init(keyStore);
				factories.add(additionalCerts);
			}

		} catch (Exception e) {
			// Any algorithm or key store failure aborts construction unchecked, so no partly built
			// manager is returned.
			throw new RuntimeException(e);
		}

				/*
     * Iterate over the returned trustmanagers, and hold on
				 * to any that are X509TrustManagers
				 */
		for (TrustManagerFactory tmf : factories)
			for (TrustManager tm : tmf.getTrustManagers())
				if (tm instanceof X509TrustManager)
					x509TrustManagers.add((X509TrustManager) tm);


		if (x509TrustManagers.size() == 0)
			throw new RuntimeException("Couldn't find any X509TrustManagers");
	}

	/*
 * Delegate to the default trust manager.
	*/
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		X509TrustManager tm = x509TrustManagers.get(0);
		tm.checkClientTrusted(chain, authType);
	}

	/*
 * Loop over the trustmanagers until we find one that accepts our server
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		for (X509TrustManager tm : x509TrustManagers) {
			try {
				tm.checkServerTrusted(chain, authType);
				return;
			} catch (CertificateException e) {
				// This one isn't it, try the next one
			}
		}
		// Reached when every manager rejected the chain; the individual causes are dropped.
		throw new CertificateException();
	}

	public X509Certificate[] getAcceptedIssuers() {
		ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
		for (X509TrustManager tm : x509TrustManagers)
			list.addAll(Arrays.asList(tm.getAcceptedIssuers()));
		return list.toArray(new X509Certificate[list.size()]);
	}

}
