/* Stand-in for the UC game SDK (sign-in service, not rebuilt here): only what WelrivanGame uses. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
