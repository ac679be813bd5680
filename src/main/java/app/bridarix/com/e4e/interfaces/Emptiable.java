/*
 * Lets callers ask an object whether it is empty or enabled, and get its value.
 */
package app.bridarix.com.e4e.interfaces;

public interface Emptiable {
    Boolean isEmpty();
    Boolean isEnabled();
    Object getValue();
}
