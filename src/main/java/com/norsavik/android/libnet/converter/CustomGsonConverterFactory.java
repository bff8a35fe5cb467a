/*
 * Hands request and response conversion to one default GsonConverterFactory, created once per
 * instance. Retrofit therefore sees a single factory that behaves like
 * GsonConverterFactory.create().
 */
package com.norsavik.android.libnet.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Gson converter of the app's API services.
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    /**
     * Uses a default Gson, and every converter this factory returns shares it.
     */
    private final GsonConverterFactory gson = GsonConverterFactory.create();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // GsonConverterFactory answers for any type. Retrofit therefore stops here for every
        // response body and never asks later factories.
        return gson.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies are written as JSON by the same Gson.
        return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
