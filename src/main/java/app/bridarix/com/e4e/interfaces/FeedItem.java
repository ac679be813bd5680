/*
 * Marker with no members; InterfaceTypeAdapterFactory picks its concrete class when Gson reads it.
 */
package app.bridarix.com.e4e.interfaces;

public interface FeedItem {
}
