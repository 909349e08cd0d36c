/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

/**
 * A wire of the CLB at (row, col).
 */
public class Pin {

    private int row;
    private int col;
    private String wire;

    /**
     * @param tile tile type (CLB tiles only here)
     * @param row CLB row
     * @param col CLB column
     * @param wire wire of the CLB (ResourceDB.CenterWires)
     */
    public Pin(int tile, int row, int col, String wire) {
        this.row = row;
        this.col = col;
        this.wire = wire;
    }

    /**
     * @return the pin as wire@row,col
     */
    public String toString() {
        return wire + "@" + row + "," + col;
    }
}
