/*
 * Lets a running download ask whether it may proceed and whether it was cancelled.
 */
package unnamed;

public interface DownloadControl {

	public boolean isDownloadAllowed();
	public boolean isCancelled();

}
