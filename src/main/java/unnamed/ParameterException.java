/*
 * An unchecked exception that carries only a message.
 */
package unnamed;

public class ParameterException extends RuntimeException {
    public ParameterException(String message) {
        super(message);
    }
}
