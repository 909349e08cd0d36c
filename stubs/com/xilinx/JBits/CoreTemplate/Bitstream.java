/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

import com.xilinx.JBits.Virtex.Device;

/**
 * Writes the cores' configuration and routes into the device handed to it.
 */
public class Bitstream {

    private static Device virtex;

    /**
     * @param device the device the cores are written into
     */
    public static void setVirtex(Device device) {
        virtex = device;
    }

    /**
     * @return the device the cores are written into
     */
    public static Device getVirtex() {
        return virtex;
    }

    /**
     * Set a resource of the CLB at (row, col).
     *
     * @param row CLB row
     * @param col CLB column
     * @param resource resource (Virtex.Bits)
     * @param value setting (Virtex.Bits)
     */
    public static void set(int row, int col, String resource, String value) {
        virtex.record("set " + row + " " + col + " " + resource + " " + value);
    }

    /**
     * Set a LUT of the CLB at (row, col).
     *
     * @param row CLB row
     * @param col CLB column
     * @param resource LUT (Virtex.Bits.LUT)
     * @param value the 16 entries of the LUT
     */
    public static void set(int row, int col, String resource, int[] value) {
        StringBuilder bits = new StringBuilder();
        for (int entry : value)
            bits.append(entry);
        set(row, col, resource, bits.toString());
    }

    /**
     * Route a net from its source pin to its sink pins.
     *
     * @param net net to route; NoConnect and a net without sinks are skipped
     *
     * @throws CoreException when the net has sinks and no source
     */
    public static void connect(Net net) throws CoreException {
        if (net == Net.NoConnect || net.sinks.isEmpty())
            return;
        if (net.source == null)
            throw new CoreException("Net " + net.name + " has no source");
        StringBuilder route = new StringBuilder("route " + net.name + " " + net.source + " ->");
        for (Pin sink : net.sinks)
            route.append(" ").append(sink);
        virtex.record(route.toString());
    }

    /**
     * Route every net of a bus.
     *
     * @param bus bus to route
     *
     * @throws CoreException when a net has sinks and no source
     */
    public static void connect(Bus bus) throws CoreException {
        for (Net net : bus.nets)
            connect(net);
    }
}
