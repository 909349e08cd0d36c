/*
 * Runs Main.implement at CLB (4, 4) of a 32 by 48 device and reads back what the device recorded.
 * It checks that each LUT is set once and that the LUTs are exactly the trees', the adders' and
 * the input Not and Xor LUTs, and that each TIV output is routed to the first adder. A second test
 * places the core where it cannot fit and expects a CoreException.
 */
package mpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.Virtex.Device;

import mpt.cores.CoresTest;
import mpt.cores.TableTest;
import mpt.utils.CLBTree;

/**
 * The start's flow: a multipartite core for sin generated onto the device.
 */
public class MainTest {

    private Device device;

    @Before
    public void setUp() {
        // Bitstream holds the device in a static field, so each test must install a fresh device
        // before Main.implement writes into it.
        device = new Device(32, 48);
        Bitstream.setVirtex(device);
    }

    @Test
    public void testGenerate() throws CoreException {
        CLBTree[][] clbTree = Main.implement(4, 4);
        List<String> lines = CoresTest.lines(device);

        /* Every LUT configured once: the trees', the adders', the Nots' and the Xors' */
        Set<String> treeLuts = new HashSet<String>();
        for (CLBTree[] trees : clbTree)
            for (CLBTree tree : trees)
                TableTest.walk(tree, false, null, 0, 0, 4, 4, lines, treeLuts);
        // Keeps only LUT settings and drops the last space-separated token, the 16-bit value, so
        // the same LUT set twice gives two equal strings and the set check below sees fewer
        // entries.
        List<String> luts = lines.stream().filter(line -> line.startsWith("set ") && line.contains(" SLICE"))
            .map(line -> line.substring(0, line.lastIndexOf(' '))).collect(Collectors.toList());
        assertEquals(luts.size(), new HashSet<String>(luts).size());
        // One adder LUT per bit for each of the m = 2 TOi, over WO plus 2 guard bits: 2 * 12 = 24,
        // as Main marks them.
        int adders = 2 * (Main.WO + 2);
        // Main's m + sum(beta_i - 1) = 2 + 2 + 2 input LUTs, plus one LUT per output bit of each
        // TOi.
        int xors = 2 + 2 * 2 + clbTree[1].length + clbTree[2].length;
        assertEquals(treeLuts.size() + adders + xors, luts.size());

        /* TIV outputs routed to the first adder, in slice 1 of the core's last column */
        for (int i = 0; i < Main.WO + 2; i++) {
            // Bit i lands on F1 when even and G1 when odd, in CLB row 4 + i / 2 and column 4 + 9 =
            // 13; for example bit 5 goes to G1@6,13.
            String sink = " -> S1_" + (i % 2 == 0 ? "F1@" : "G1@") + (4 + i / 2) + "," + (4 + Main.WIDTH - 1);
            String route = "route TIV_OUT[" + i + "] ";
            assertTrue(lines.stream().anyMatch(line -> line.startsWith(route) && line.endsWith(sink)));
        }
    }

    @Test
    public void testCorePastDeviceEdge() {
        // Starting at column 40, the core's ten columns run past the device edge.
        assertThrows(CoreException.class, () -> Main.implement(4, 40));
    }
}
