/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

/**
 * Position of a core: horizontal (0 = CLB column, 1 = slice) and
 * vertical (0 = CLB row, 2 = LUT) offsets.
 */
public class Offset {

    private int[] hor = new int[3];
    private int[] ver = new int[3];

    public int getHorOffset(int index) {
        return hor[index];
    }

    public void setHorOffset(int index, int value) {
        hor[index] = value;
    }

    public int getVerOffset(int index) {
        return ver[index];
    }

    public void setVerOffset(int index, int value) {
        ver[index] = value;
    }
}
