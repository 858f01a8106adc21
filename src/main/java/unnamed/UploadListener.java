/*
 * Callbacks that the upload tasks call from their start and finish hooks.
 */
package unnamed;

public abstract class UploadListener {

    /**
     * 上传前需要进行的操作。
     */
    public abstract void onUploadStart();

    /**
     * 上传结束时需要的所有操作。
     */
    public abstract void onUploadEnd();
}
