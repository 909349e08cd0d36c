/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

/**
 * Error raised while a core is built, placed or routed.
 */
public class CoreException extends Exception {

    /**
     * @param message what went wrong
     */
    public CoreException(String message) {
        super(message);
    }

    /**
     * @param cause the error behind this one
     */
    public CoreException(Exception cause) {
        super(cause);
    }
}
