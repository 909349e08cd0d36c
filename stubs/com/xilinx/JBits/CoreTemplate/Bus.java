/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

import java.util.Arrays;

/**
 * An ordered group of nets.
 */
public class Bus {

    private String name;
    Net[] nets;

    /**
     * @param name bus name
     * @param parent core the bus belongs to, or null
     * @param width number of new nets
     */
    public Bus(String name, RTPCore parent, int width) {
        this.name = name;
        nets = new Net[width];
        for (int i = 0; i < width; i++)
            nets[i] = new Net(name + "[" + i + "]", parent);
    }

    /**
     * @return number of nets
     */
    public int getWidth() {
        return nets.length;
    }

    /**
     * @param i net index
     * @return net i
     */
    public Net getNet(int i) {
        return nets[i];
    }

    /**
     * @param i net index
     * @param net net to put at index i
     */
    public void setNet(int i, Net net) {
        nets[i] = net;
    }

    /**
     * @param lo first net index
     * @param hi last net index (included)
     * @return a bus sharing nets lo..hi
     */
    public Bus getSlice(int lo, int hi) {
        Bus slice = new Bus(name, null, 0);
        slice.nets = Arrays.copyOfRange(nets, lo, hi + 1);
        return slice;
    }
}
