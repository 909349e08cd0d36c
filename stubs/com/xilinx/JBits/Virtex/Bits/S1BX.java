/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex.Bits;

/**
 * S1 BX multiplexer of a CLB.
 */
public class S1BX {

    public static final String S1BX = "S1BX";
    public static final String OFF = "OFF";
}
