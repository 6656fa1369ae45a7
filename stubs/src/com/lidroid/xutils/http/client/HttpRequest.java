// Stands for xUtils 2's HttpRequest (com.lidroid.xutils): only its HttpMethod, the verb HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        /**
         * Only POST exists here, while xUtils 2 also has GET, PUT, DELETE and others.
         */
        POST
    }
}
