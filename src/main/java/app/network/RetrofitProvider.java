/*
 * Holds ApiClient's Retrofit instance, which is null until an ApiClient is constructed.
 */
package app.network;

import retrofit2.Retrofit;

public class RetrofitProvider {

    public static Retrofit retrofit;
}
