/*
 * An empty class that declares no fields, methods or behaviour at all.
 */
package app.util;

public class Marker {
}
