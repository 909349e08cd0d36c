/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex.Bits;

/**
 * The four LUTs of a CLB.
 */
public class LUT {

    public static final String SLICE0_F = "SLICE0_F";
    public static final String SLICE0_G = "SLICE0_G";
    public static final String SLICE1_F = "SLICE1_F";
    public static final String SLICE1_G = "SLICE1_G";
}
