/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex.Bits;

/**
 * S0 BX multiplexer of a CLB.
 */
public class S0BX {

    public static final String S0BX = "S0BX";
    public static final String OFF = "OFF";
}
