/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex;

/**
 * Helpers for LUT contents.
 */
public class Util {

    /**
     * @param a entries 0 or 1
     * @return a new array with every entry complemented
     */
    public static int[] InvertIntArray(int[] a) {
        int[] inverted = new int[a.length];
        for (int i = 0; i < a.length; i++)
            inverted[i] = 1 - a[i];
        return inverted;
    }
}
