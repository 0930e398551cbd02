/*
 * Declares no methods and only holds an empty nested Placeholder class.
 */
package app.contract;

public interface Marker2 {

    public class Placeholder {
    }
}
