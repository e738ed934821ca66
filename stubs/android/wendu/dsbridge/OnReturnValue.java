/*
 * Stand-in for DSBridge (wendu.dsbridge), which no registry here serves: receives what a page
 * handler called through DWebView.callHandler returned.
 */
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
