/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex.Bits;

/**
 * S1 CE multiplexer of a CLB.
 */
public class S1CE {

    public static final String S1CE = "S1CE";
    public static final String OFF = "OFF";
}
