/*
 * Callback set for the phases of a slide gesture, with progress reported as a float length and a
 * reset flag.
 */
package unnamed;

public interface SlideCallback {

    void onStart();

    void onProgress(float length, boolean reset);

    void onStop();

    void onReset();

}
