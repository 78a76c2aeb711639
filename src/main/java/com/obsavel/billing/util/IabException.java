package com.obsavel.billing.util;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException
 * has an associated IabResult (an error). To get the error that caused this
 * exception, use {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * The result this exception signals; getResult returns it.
     */
    IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    /**
     * All constructors end here; the exception message comes from the result, so r must not be
     * null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return result; }
}
