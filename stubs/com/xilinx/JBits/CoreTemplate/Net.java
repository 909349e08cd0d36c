/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * A signal: one source pin and the sink pins that the ports attach to it.
 */
public class Net {

    /** A net that is left unconnected: it takes no pins and is not routed */
    public static final Net NoConnect = new Net("NoConnect", null);

    String name;
    Pin source;
    List<Pin> sinks = new ArrayList<Pin>();

    /**
     * @param name net name
     * @param parent core the net belongs to, or null
     */
    public Net(String name, RTPCore parent) {
        this.name = name;
    }
}
