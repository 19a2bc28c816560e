package com.galvotor.api.config;

/**
 * What a client needs to reach the web API: where it is, who asks, and for which conference
 * (0 when the requests are not scoped to one).
 */
public interface Configuration {
    String getEndpoint();

    String getToken();

    String getUserAgent();

    /**
     * 0 means no X-Conference-Id header is sent.
     */
    long getConferenceId();
}
