package mpt.method;

import java.util.function.DoubleUnaryOperator;

/**
 * Multipartite decomposition of a function f on [0,1): a table of initial
 * values (TIV) and m symmetric tables of offsets (TOi).
 * The input x = 0.x1...x(wI) is split in A (the alpha top bits) and
 * B_0..B_(m-1) (beta_i bits from p_i = beta_0 + ... + beta_(i-1), B_0 the
 * lowest); C_i are the gamma_i top bits.
 */
public class MultiPartite {

    /* Table of initial values, indexed by A */
    public int[] TIV;

    /* Tables of offsets, indexed by (C_i, low beta_i - 1 bits of B_i) */
    public int[][] TOi;

    private int alpha;
    private int[] beta;
    private int[] gamma;
    private int guardBits;
    private int tivOutputSize;
    private int[] toiOutputSize;

    /**
     * Constructor: computes the tables
     *
     * @param f function on [0,1), with values in [0,1)
     * @param wI input size
     * @param wO output size
     * @param alpha TIV input size
     * @param beta B_i sizes
     * @param gamma C_i sizes
     * @param guardBits guard bits
     */
    public MultiPartite(DoubleUnaryOperator f, int wI, int wO, int alpha,
            int[] beta, int[] gamma, int guardBits) {
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
        this.guardBits = guardBits;
        this.tivOutputSize = wO + guardBits;
        // One unit of scale is one ulp of the wO + guardBits bit output, so f values in [0,1) map
        // to integers below 2^(wO + guardBits).
        double scale = Math.scalb(1.0, wO + guardBits);

        /* TIV: f at the middle of the B range, plus half an output ulp */
        double middle = (Math.scalb(1.0, wI - alpha) - 1) * Math.scalb(1.0, -(wI + 1));
        TIV = new int[1 << alpha];
        // Adding 2^(guardBits - 1) is half an output ulp, so dropping the guard bits later rounds
        // instead of truncating.
        for (int a = 0; a < TIV.length; a++)
            TIV[a] = (int) Math.round(f.applyAsDouble(Math.scalb((double) a, -alpha) + middle) * scale
                + Math.scalb(1.0, guardBits - 1));

        /* TOi: slope over the C_i interval times the distance from the middle of B_i */
        TOi = new int[beta.length][];
        toiOutputSize = new int[beta.length];
        // p is the position of the lowest bit of B_i, so B_0 starts at bit 0 and B_i starts after
        // the bits of B_0..B_(i-1).
        for (int i = 0, p = 0; i < beta.length; p += beta[i++]) {
            // The top bit of B_i takes no index bit. The entries cover one half of the B_i range,
            // and the reader mirrors them for the other half.
            TOi[i] = new int[1 << (gamma[i] + beta[i] - 1)];
            int max = 0;
            for (int c = 0; c < 1 << gamma[i]; c++) {
                // This is the secant of f over the C_i interval, which is 2^-gamma_i wide.
                double slope = (f.applyAsDouble(Math.scalb((double) c + 1, -gamma[i]))
                    - f.applyAsDouble(Math.scalb((double) c, -gamma[i]))) * Math.scalb(1.0, gamma[i]);
                for (int b = 0; b < 1 << (beta[i] - 1); b++) {
                    // Entry b lies b + 0.5 units of 2^(p - wI) from the middle of B_i. With beta_i
                    // = 3, b runs 0..3 at distances 0.5..3.5.
                    int offset = (int) Math.round(slope * (b + 0.5) * Math.scalb(scale, p - wI));
                    TOi[i][(c << (beta[i] - 1)) | b] = offset;
                    max = Math.max(max, offset);
                }
            }
            // Only the largest entry counts. For example, max = 5 gives 3 bits, and max = 0 gives
            // 0 bits.
            toiOutputSize[i] = 32 - Integer.numberOfLeadingZeros(max);
        }
    }

    /**
     * @return number of TOi
     */
    public int getM() {
        return beta.length;
    }

    /**
     * @return TIV input size
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * @param i TOi index
     * @return B_i size
     */
    public int getBetai(int i) {
        return beta[i];
    }

    /**
     * @param i TOi index
     * @return C_i size
     */
    public int getGammai(int i) {
        return gamma[i];
    }

    /**
     * @return guard bits
     */
    public int getGuardBits() {
        return guardBits;
    }

    /**
     * @return TIV output size
     */
    public int getTIVOutputSize() {
        return tivOutputSize;
    }

    /**
     * @param i TOi index
     * @return TOi output size: the bits of its largest entry
     */
    public int getTOiOutputSize(int i) {
        return toiOutputSize[i];
    }
}
