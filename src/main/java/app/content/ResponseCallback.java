/*
 * Defines the callback through which this package's response handlers receive a response body and
 * its status.
 */
package app.content;

/*
 * Receives an HTTP response body and its status code (0 on a transport failure).
 */
public interface ResponseCallback {
    void onResponse(String body, int code);
}
