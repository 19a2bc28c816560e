/*
 * A plain holder for endpoint, token and user agent, each null until set; a null token or user
 * agent leaves that header off requests.
 */
package com.galvotor.api.config;

/**
 * A configuration set by hand, not scoped to a conference.
 */
public class SimpleConfiguration implements Configuration {
    private String endpoint;
    private String token;
    private String userAgent;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Always 0, so clients built from this configuration never send the conference header.
     */
    public long getConferenceId() {
        return 0;
    }
}
