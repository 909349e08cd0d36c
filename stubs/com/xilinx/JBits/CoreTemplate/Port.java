/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

/**
 * A core's port on some nets: the pins set on it become the sources
 * (output port) or sinks (input port) of those nets.
 */
public class Port {

    private Net[] nets;
    private boolean output;

    Port(Net[] nets, boolean output) {
        this.nets = nets;
        this.output = output;
    }

    /**
     * @return number of nets
     */
    public int getWidth() {
        return nets.length;
    }

    /**
     * @param i net index
     * @param pin pin attached to net i
     */
    public void setPin(int i, Pin pin) {
        if (nets[i] == Net.NoConnect)
            return;
        if (output)
            nets[i].source = pin;
        else
            nets[i].sinks.add(pin);
    }

    /**
     * @param i net index
     * @param pins pins attached to net i
     */
    public void setPin(int i, Pin[] pins) {
        for (Pin pin : pins)
            setPin(i, pin);
    }
}
