/*
 * Builds a Retrofit instance for Config.domain with Gson conversion; the domain is read on every
 * call, so a changed domain applies to the next request.
 */
package com.app.harmonywinner.api;

import com.app.harmonywinner.utils.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getApiClient() {
        return new Retrofit.Builder()
                .baseUrl(Config.domain)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
