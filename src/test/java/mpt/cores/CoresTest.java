/*
 * Implements the Not, Xor, PLut and Add cores at chosen offsets on an 8 by 8 device, then checks
 * the set and route lines the device recorded. Each test drives one input with a Not built by
 * driver. Routing that net therefore names the pin of the core under test that the input reaches.
 * The lines method turns the device's written text into a list for these lookups.
 */
package mpt.cores;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.Bus;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.CoreTemplate.Net;
import com.xilinx.JBits.CoreTemplate.Offset;
import com.xilinx.JBits.CoreTemplate.RTPCore;
import com.xilinx.JBits.Virtex.Device;

/**
 * The primitive cores, implemented on the device at an offset.
 */
public class CoresTest {

    private Device device;
    /**
     * A single clock net is shared by every core in a test.
     */
    private Net clk = new Net("CLK", null);

    @Before
    public void setUp() {
        device = new Device(8, 8);
        Bitstream.setVirtex(device);
    }

    /**
     * @param device a device
     * @return what is configured in it, a line each
     */
    public static List<String> lines(Device device) {
        // Writes the device into a memory buffer and splits it on newlines, so each test can
        // search for exact set and route lines.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        device.write(new PrintStream(out));
        return Arrays.asList(out.toString().split("\n"));
    }

    /**
     * Vertical and horizontal offset 0 give the CLB row and column, horizontal offset 1 the slice
     * and vertical offset 2 the LUT; for example driver(1, 2, 0, 1) yields a line for SLICE0_G at
     * 1 2.
     */
    private static void place(RTPCore core, int row, int col, int slice, int le) {
        Offset offset = core.getRelativeOffset();
        offset.setVerOffset(0, row);
        offset.setHorOffset(0, col);
        offset.setHorOffset(1, slice);
        offset.setVerOffset(2, le);
    }

    /** A Not driving net N, implemented at the given LUT */
    private Net driver(int row, int col, int slice, int le) throws CoreException {
        // Only the returned net is kept; it is routed by the caller once the sink core exists.
        Net n = new Net("N", null);
        Not not = new Not("NOT", new Net("A", null), n, clk);
        place(not, row, col, slice, le);
        not.implement();
        return n;
    }

    @Test
    public void testNot() throws CoreException {
        // Connect runs after xor.implement because Bitstream.connect records nothing for a net
        // that has no sinks yet.
        Net n = driver(1, 2, 0, 1);
        Xor xor = new Xor("XOR", n, new Net("B", null), new Net("C", null), clk);
        place(xor, 3, 4, 1, 0);
        xor.implement();
        Bitstream.connect(n);
        List<String> lines = lines(device);
        assertTrue(lines.contains("set 1 2 SLICE0_G 0101010101010101"));
        // The Not in slice 0's G LUT drives S0_Y, and as the Xor's first input it reaches F1 of
        // slice 1 at 3,4.
        assertTrue(lines.contains("route N S0_Y@1,2 -> S1_F1@3,4"));
    }

    @Test
    public void testXor() throws CoreException {
        Net n = driver(0, 0, 0, 0);
        Xor xor = new Xor("XOR", new Net("A", null), n, new Net("C", null), clk);
        place(xor, 2, 3, 1, 1);
        xor.implement();
        Bitstream.connect(n);
        List<String> lines = lines(device);
        assertTrue(lines.contains("set 2 3 SLICE1_G 1001100110011001"));
        // As the second input of a G LUT Xor, the net reaches pin G2; the Not in an F LUT drives
        // S0_X.
        assertTrue(lines.contains("route N S0_X@0,0 -> S1_G2@2,3"));
    }

    @Test
    public void testPLut() throws CoreException {
        Net n = driver(0, 0, 0, 0);
        Bus din = new Bus("DIN", null, 3);
        // Bus net 2 shows up on pin F3, one above its index.
        din.setNet(2, n);
        PLut plut = new PLut("PLUT", din, new Net("C", null), clk);
        place(plut, 2, 1, 1, 0);
        // Bitstream.set writes the 16 entries in array order, so the expected line repeats this
        // array.
        plut.implement(new int[] {0, 1, 1, 0, 1, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0});
        Bitstream.connect(n);
        List<String> lines = lines(device);
        assertTrue(lines.contains("set 2 1 SLICE1_F 0110100111110000"));
        assertTrue(lines.contains("route N S0_X@0,0 -> S1_F3@2,1"));
    }

    @Test(expected = CoreException.class)
    public void testPLutTakesAtMostFourInputs() throws CoreException {
        // A five-net bus is rejected in the constructor, before any implement.
        new PLut("PLUT", new Bus("DIN", null, 5), new Net("C", null), clk);
    }

    @Test
    public void testAdd() throws CoreException {
        // Only DINB bit 1 gets a source, so the route shows every pin that bit feeds: G2 at row 3
        // and F2 and G2 at row 4.
        Bus dinb = new Bus("DINB", null, 2);
        dinb.setNet(1, driver(0, 0, 0, 0));
        Add add = new Add("ADD", new Bus("DINA", null, 3), dinb, new Bus("DOUT", null, 4), clk);
        place(add, 3, 2, 1, 0);
        add.implement();
        Bitstream.connect(dinb.getNet(1));
        List<String> lines = lines(device);
        assertTrue(lines.contains("set 3 2 SLICE1_F 1001100110011001"));
        assertTrue(lines.contains("set 4 2 SLICE1_F 1001100110011001"));
        assertTrue(lines.contains("set 4 2 SLICE1_G 1100110011001100"));
        assertTrue(lines.contains("route N S0_X@0,0 -> S1_G2@3,2 S1_F2@4,2 S1_G2@4,2"));
    }

    @Test(expected = CoreException.class)
    public void testCoreOutsideDevice() throws CoreException {
        Xor xor = new Xor("XOR", new Net("A", null), new Net("B", null), new Net("C", null), clk);
        // Row 8 lies past the last row of an 8 by 8 device, so implement must throw.
        place(xor, 8, 0, 0, 0);
        xor.implement();
    }
}
