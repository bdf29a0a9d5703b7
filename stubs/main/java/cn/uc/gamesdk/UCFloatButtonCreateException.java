/* Stand-in for the UC game SDK (sign-in service, not rebuilt here): only what WelrivanGame uses. */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
