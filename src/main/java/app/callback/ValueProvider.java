/*
 * Declares a single method that supplies some object on demand.
 */
package app.callback;

public interface ValueProvider {

    Object get();
}
