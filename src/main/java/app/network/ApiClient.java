package app.network;

import android.content.Context;

import com.google.gson.Gson;

import i.b0;
import i.x;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import l.l_2;
import l.o;
import l.p;
import l.r;

public class ApiClient {
    public ApiService apiService;
    public ApiClient(Context context) {
        // read but not used further
        i.n0.c_2 logger = i.n0.c_2.a;
        i.n0.a_2 defaultLevel = i.n0.a_2.NONE;
        i.n0.a_2 level = i.n0.a_2.BODY;
        x baseUrl = null;
        b0.a_2 clientBuilder = new b0.a_2();
        b0 client = new b0(clientBuilder);
        l_2 platform = l_2.a;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        converterFactories.add(new l.a_2());
        r.a("http://203.0.113.10:3002/", "baseUrl == null");
        x.b_2 urlParser = x.l;
        try {
            baseUrl = urlParser.b("http://203.0.113.10:3002/");
        } catch (IllegalArgumentException e) {}
        if (baseUrl == null) {
            throw new IllegalArgumentException("Illegal URL: http://203.0.113.10:3002/");
        }
        r.a(baseUrl, "baseUrl == null");
        // the base URL's last path segment must be empty, i.e. it ends in a slash
        List<String> pathSegments = baseUrl.g;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        Gson gson = new Gson();
        l.s.a.a_2 gsonFactory = new l.s.a.a_2(gson);
        r.a(gsonFactory, "factory == null");
        converterFactories.add(gsonFactory);
        r.a(client, "client == null");
        r.a(client, "factory == null");
        Executor callbackExecutor = platform.a();
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        adapterFactories.add(platform.a(callbackExecutor));
        ArrayList converters = new ArrayList<>(converterFactories);
        p retrofit = new p(client, baseUrl, converters, adapterFactories, callbackExecutor, false);
        RetrofitProvider.retrofit = retrofit;

        if (!ApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        } else if (ApiService.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        } else {
            if (retrofit.f) {
                l_2 eagerPlatform = l_2.a;
                for (Method method : ApiService.class.getDeclaredMethods()) {
                    if (!eagerPlatform.a(method)) {
                        retrofit.a(method);
                    }
                }
            }
            apiService = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class}, new o(retrofit, ApiService.class));
        }
    }
}
