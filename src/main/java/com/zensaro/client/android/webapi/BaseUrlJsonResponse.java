/*
 * Carries one exposed field, url, which Gson fills through the no-argument constructor.
 */
package com.zensaro.client.android.webapi;

import com.google.gson.annotations.Expose;

/**
 * A service's answer to a request of its base address: the address to use for the next calls.
 */
public class BaseUrlJsonResponse {

    @Expose
    String url;

    public BaseUrlJsonResponse() {
    }

    public BaseUrlJsonResponse(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
