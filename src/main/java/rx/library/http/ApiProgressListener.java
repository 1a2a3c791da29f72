/*
 * Receives an integer progress value together with a flag marking completion.
 */
package rx.library.http;

public interface ApiProgressListener {
    void onProgress(int progress, boolean done);
}
