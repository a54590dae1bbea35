/*
 * Supplies the OkHttp interceptor that attaches the stored login token as a header to each
 * outgoing request.
 */
package com.valrira.mpew.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorHelper {

    /**
     * Sends the login token, when there is one, as the "token" header of every request.
     */
    public static Interceptor getTokenInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The token is read anew for every request, so a login or logout takes effect
                // without rebuilding the client. TokenStore.init must have run first, because
                // getTokenStore is null before that.
                String token = TokenStore.getTokenStore().getToken();
                if (token != null) {
                    // header() replaces any "token" header already on the request instead of
                    // adding a second one.
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }
        };
    }
}
