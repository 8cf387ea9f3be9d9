/*
 * Carries an error's type, message and detail through getters. When a cause is set, toString
 * prints this class name followed by the cause instead of the default form.
 */
package app.exception;

public class WrappedError extends Throwable {

    private static final long serialVersionUID = 1L;

    private Class<?> type;
    private String message;
    private String detail;

    public Class<?> getType() {
        return type;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return (getCause() != null) ? WrappedError.class.getName() + ": " + getCause() : super.toString();
    }
}
