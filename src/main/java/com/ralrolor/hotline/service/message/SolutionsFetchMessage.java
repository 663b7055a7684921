package com.ralrolor.hotline.service.message;

/**
 * Fetches the FAQ categories and articles; a forced fetch is due sooner.
 */
public class SolutionsFetchMessage extends BaseMessage {
    /**
     * False by default, which gives an ordinary, not forced, fetch.
     */
    private boolean forceFetch;

    public boolean isForceFetch() {
        return forceFetch;
    }
}
