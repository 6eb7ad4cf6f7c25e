/*
 * Final class with no members, so it holds nothing to call.
 */
package app.bridge4;

public final class EventNames {
}
