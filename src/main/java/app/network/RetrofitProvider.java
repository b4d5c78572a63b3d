package app.network;

import l.p;

public class RetrofitProvider {

    public static p retrofit;
}
