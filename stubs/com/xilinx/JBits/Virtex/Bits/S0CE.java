/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex.Bits;

/**
 * S0 CE multiplexer of a CLB.
 */
public class S0CE {

    public static final String S0CE = "S0CE";
    public static final String OFF = "OFF";
}
