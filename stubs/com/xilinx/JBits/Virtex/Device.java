/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README.
 * It records what the cores configure and route; it does not simulate the FPGA. */
package com.xilinx.JBits.Virtex;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A Virtex device of rows by cols CLBs, holding what is configured in it.
 */
public class Device {

    private int rows;
    private int cols;
    private List<String> configuration = new ArrayList<String>();

    /**
     * @param rows CLB rows
     * @param cols CLB columns
     */
    public Device(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    /**
     * @param line a resource set or a net routed, as text
     */
    public void record(String line) {
        configuration.add(line);
    }

    /**
     * Tag a CLB as used.
     *
     * @param row CLB row
     * @param col CLB column
     * @param tag tag code
     *
     * @throws ConfigurationException when the CLB is outside the device
     */
    public void setTag(int row, int col, int tag) throws ConfigurationException {
        if (row < 0 || row >= rows || col < 0 || col >= cols)
            throw new ConfigurationException("CLB " + row + "," + col + " is outside the "
                + rows + "x" + cols + " device");
        record("tag " + row + " " + col + " " + tag);
    }

    /**
     * Write all that is configured, a line each.
     *
     * @param out where to write
     */
    public void write(PrintStream out) {
        for (String line : configuration)
            out.println(line);
    }
}
