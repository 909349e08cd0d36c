/* Stand-in for JBits (com.xilinx.JRoute2): not Xilinx's code, see README. */
package com.xilinx.JRoute2.Virtex.ResourceDB;

/**
 * Wires of a CLB, indexed by slice.
 */
public class CenterWires {

    public static final String[] SliceF1 = slices("F1");
    public static final String[] SliceF2 = slices("F2");
    public static final String[] SliceF3 = slices("F3");
    public static final String[] SliceF4 = slices("F4");
    public static final String[] SliceG1 = slices("G1");
    public static final String[] SliceG2 = slices("G2");
    public static final String[] SliceG3 = slices("G3");
    public static final String[] SliceG4 = slices("G4");
    public static final String[] Slice_X = slices("X");
    public static final String[] Slice_Y = slices("Y");
    public static final String[] SliceClk = slices("CLK");
    public static final String[] SliceBX = slices("BX");
    public static final String[] SliceBY = slices("BY");

    private static String[] slices(String wire) {
        return new String[] {"S0_" + wire, "S1_" + wire};
    }
}
