/*
 * Immutable pair of a request and its response, where the response may be null.
 */
package unnamed;

import javax.annotation.Nullable;

public final class RequestResponsePair {
    public final RequestInfo request;
    @Nullable
    public final ResponseInfo response;

    public RequestResponsePair(RequestInfo request, @Nullable ResponseInfo response) {
        this.request = request;
        this.response = response;
    }
}
