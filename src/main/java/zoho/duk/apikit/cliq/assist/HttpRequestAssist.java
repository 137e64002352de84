package zoho.duk.apikit.cliq.assist;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import zoho.duk.apikit.cliq.exception.CliqException;
import zoho.duk.apikit.cliq.util.CliqServiceInfoHolder;
import zoho.duk.apikit.cliq.util.ProxyConfiguration;

/**
 * Utility class to provide some common http related functions.
 */
public class HttpRequestAssist {

    /**
     * Method to obtain a client for a proxy. This is applicable only when the sdk is added with proxy info.
     *
     * @return proxy client.
     * @throws CliqException if any given inputs are invalid.
     */
    public static CloseableHttpClient getProxyClient() throws CliqException {

            // Returns a new client on every call, and the caller must close it. The credentials
            // are scoped to the proxy host and port only.
            ProxyConfiguration proxyConfiguration = CliqServiceInfoHolder.getProxyConfiguration();
            CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

            credentialsProvider.setCredentials(
                    new AuthScope(proxyConfiguration.getProxyHost(), proxyConfiguration.getProxyPort()),
                    new UsernamePasswordCredentials(proxyConfiguration.getProxyUserName(), proxyConfiguration.getProxyPassword()));

            return HttpClients.custom().setDefaultCredentialsProvider(credentialsProvider).build();
    }

    /**
     * Method to set proxy to the given http request
     *
     * @param httpRequestBase http request
     * @throws CliqException if any invalid input values exist.
     */
    public static void setProxy(HttpRequestBase httpRequestBase) throws CliqException {
        // Add proxy
        ProxyConfiguration proxyConfiguration = CliqServiceInfoHolder.getProxyConfiguration();

        // The scheme is fixed to http for the connection to the proxy itself.
        HttpHost proxy = new HttpHost(proxyConfiguration.getProxyHost(), proxyConfiguration.getProxyPort(), "http");

        // This replaces any RequestConfig already set on the request, because the builder starts
        // empty.
        httpRequestBase.setConfig(RequestConfig.custom()
                .setProxy(proxy)
                .build());
    }
}
