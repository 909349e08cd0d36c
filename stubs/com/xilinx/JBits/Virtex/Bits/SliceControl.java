/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex.Bits;

/**
 * Slice resources of a CLB and their settings, indexed by slice.
 */
public class SliceControl {

    public static final String[] BxInvert = slices("BxInvert");
    public static final String[] ByInvert = slices("ByInvert");
    public static final String[] LatchMode = slices("LatchMode");
    public static final String[] XffSetResetSelect = slices("XffSetResetSelect");
    public static final String[] YffSetResetSelect = slices("YffSetResetSelect");
    public static final String[] OFF = {"OFF", "OFF"};
    public static final String[] ON = {"ON", "ON"};

    /** X output multiplexer */
    public static class X {
        public static final String[] X = slices("XMux");
        public static final String[] F5 = {"F5", "F5"};
        public static final String[] FOUT = {"FOUT", "FOUT"};
        public static final String[] FOUT_XOR_CARRY = {"FOUT_XOR_CARRY", "FOUT_XOR_CARRY"};
    }

    /** Y output multiplexer */
    public static class Y {
        public static final String[] Y = slices("YMux");
        public static final String[] F6 = {"F6", "F6"};
        public static final String[] GOUT = {"GOUT", "GOUT"};
        public static final String[] GOUT_XOR_CARRY = {"GOUT_XOR_CARRY", "GOUT_XOR_CARRY"};
    }

    /** XFF input multiplexer */
    public static class XDin {
        public static final String[] XDin = slices("XDin");
        public static final String[] X = {"X", "X"};
    }

    /** YFF input multiplexer */
    public static class YDin {
        public static final String[] YDin = slices("YDin");
        public static final String[] Y = {"Y", "Y"};
    }

    /** X carry multiplexer select */
    public static class XCarrySelect {
        public static final String[] XCarrySelect = slices("XCarrySelect");
        public static final String[] LUT_CONTROL = {"LUT_CONTROL", "LUT_CONTROL"};
    }

    /** Y carry multiplexer select */
    public static class YCarrySelect {
        public static final String[] YCarrySelect = slices("YCarrySelect");
        public static final String[] LUT_CONTROL = {"LUT_CONTROL", "LUT_CONTROL"};
    }

    /** Carry AND multiplexer */
    public static class AndMux {
        public static final String[] AndMux = slices("AndMux");
        public static final String[] IN1_AND_IN2 = {"IN1_AND_IN2", "IN1_AND_IN2"};
    }

    /** Carry input multiplexer */
    public static class Cin {
        public static final String[] Cin = slices("Cin");
        public static final String[] CIN = {"CIN", "CIN"};
        public static final String[] BX = {"BX", "BX"};
    }

    private static String[] slices(String name) {
        return new String[] {"S0" + name, "S1" + name};
    }
}
