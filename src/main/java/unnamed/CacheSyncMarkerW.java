/*
 * Marker interface extending ApiBase and declaring no members of its own.
 */
package unnamed;

public interface CacheSyncMarkerW extends ApiBase{}
