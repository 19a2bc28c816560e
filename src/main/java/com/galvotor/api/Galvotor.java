/*
 * Each getInstance call builds a fresh OkHttp client and Retrofit service. The interceptor reads
 * the configuration on every request, so headers follow any later change to its token or
 * conference. Gson maps the JSON's snake_case names onto the DTOs' camelCase fields.
 * ExecutingCallAdapterFactory makes every service method a blocking call, so callers run it off
 * the main thread, as ApiTask does, and getErrorMessage extracts the server's message from a
 * failed Response.
 */
package com.galvotor.api;

import com.galvotor.api.config.Configuration;
import com.galvotor.api.utils.JsonUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the web API for one configuration. Requests carry its user agent, its token and the
 * conference it is for; service methods run their call at once and return its Response.
 */
public class Galvotor {
    /**
     * Header naming the conference; sent only when the configuration's conference id is nonzero.
     */
    public static final String CONFERENCE_HEADER = "X-Conference-Id";

    private final GalvotorService mService;

    private Galvotor(final Configuration config) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                // Each header is set only when its value exists, so a SimpleConfiguration, whose
                // conference is 0, never sends the conference header.
                if (config.getUserAgent() != null) request.header("User-Agent", config.getUserAgent());
                // Example: the token "abc" is sent as "Authorization: Token abc"; with no token,
                // the request carries no Authorization header.
                if (config.getToken() != null) request.header("Authorization", "Token " + config.getToken());
                if (config.getConferenceId() != 0) request.header(CONFERENCE_HEADER, String.valueOf(config.getConferenceId()));
                return chain.proceed(request.build());
            }
        }).build();

        // With LOWER_CASE_WITH_UNDERSCORES, a field such as surveysUpdatedOn is read from and
        // written to "surveys_updated_on".
        mService = new Retrofit.Builder()
                .baseUrl(config.getEndpoint())
                .client(client)
                .addCallAdapterFactory(new ExecutingCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .build()
                .create(GalvotorService.class);
    }

    /**
     * Nothing is cached; each call yields a new client.
     */
    public static Galvotor getInstance(Configuration config) {
        return new Galvotor(config);
    }

    public GalvotorService getService() {
        return mService;
    }

    /**
     * The "message" of an error answer, or null when it has none.
     */
    public static String getErrorMessage(Response<?> response) {
        try {
            // Any failure reading the body, whether it is missing, not JSON or not an object,
            // falls to the catch and yields null.
            return JsonUtils.getPrimitive("message", response.errorBody().string());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lets service methods return Response&lt;T&gt; by executing the call when it is made.
     */
    private static class ExecutingCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the type, so other return
            // types go to the remaining adapters.
            if (getRawType(returnType) != Response.class) return null;
            // For Response<List<ConferenceDTO>> this is List<ConferenceDTO>, the type Gson
            // converts the body into.
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);

            return new CallAdapter<Object, Response<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public Response<Object> adapt(Call<Object> call) {
                    try {
                        // Blocks until the answer arrives; a non-2xx answer still comes back as a
                        // Response, not an exception.
                        return call.execute();
                    } catch (IOException e) {
                        // adapt cannot throw checked exceptions, so network errors surface
                        // unchecked; ApiTask catches them as Exception.
                        throw new RuntimeException(e);
                    }
                }
            };
        }
    }
}
