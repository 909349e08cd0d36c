/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex;

/**
 * Error raised by a device that cannot take a configuration.
 */
public class ConfigurationException extends Exception {

    /**
     * @param message what went wrong
     */
    public ConfigurationException(String message) {
        super(message);
    }
}
