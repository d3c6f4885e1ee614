// Stand-in for Facebook's FacebookException: an SDK error; its text is its message, as in the real one.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
