/*
 * Stand-in for DSBridge (wendu.dsbridge), which no registry here serves: hands the result of an
 * asynchronous native method back to the page script that called it.
 */
package wendu.dsbridge;

public interface CompletionHandler {
    void complete(Object retValue);
}
