package mpt.cores;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.CoreTemplate.Net;
import com.xilinx.JBits.CoreTemplate.Offset;
import com.xilinx.JBits.CoreTemplate.Pin;
import com.xilinx.JBits.CoreTemplate.Port;
import com.xilinx.JBits.CoreTemplate.RTPCore;
import com.xilinx.JBits.Virtex.Bits.LUT;
import com.xilinx.JBits.Virtex.Bits.S0CE;
import com.xilinx.JBits.Virtex.Bits.S1CE;
import com.xilinx.JBits.Virtex.Bits.SliceControl;
import com.xilinx.JBits.Virtex.ConfigurationException;
import com.xilinx.JBits.Virtex.Expr;
import com.xilinx.JBits.Virtex.Util;
import com.xilinx.JRoute2.Virtex.ResourceDB.CenterWires;

/**
 * Not implementation using IP cores library: width=1, height=1
 * Hardware requirements: 1 CLB.
 */
public class Not extends RTPCore{    
    
    /* Slice configuration for LUTs in case INV */
    private static final int[] F_NOT = 
            Util.InvertIntArray(Expr.F_LUT("~F1"));
    private static final int[] G_NOT = 
            Util.InvertIntArray(Expr.G_LUT("~G1"));
    
    /* Core ports */
    private Port dinPort;
    private Port doutPort;
    private Port clkPort;
    
    /**
     * Constructor
     * 
     * @param name instance name
     * @param din input operand
     * @param dout output operand
     * @param clk clock signal
     * 
     * @throws CoreException
     */
    public Not(String name, Net din, Net dout, Net clk) throws CoreException{
        super(name);
        
        /* Create ports */
        this.dinPort = newInputPort("DIN",din);
        this.doutPort = newOutputPort("DOUT",dout);
        this.clkPort = newInputPort("CLK",clk);
        
        /* Calculate height/width/granularity */
        this.setHeight(calcHeight());
        this.setWidth(calcWidth());
        this.setHeightGran(calcHeightGran());
        this.setWidthGran(calcWidthGran());
    }
    
    /**
     * @return core's height
     */    
    public static int calcHeight(){
        return 1;
    }
    
    /**
     * @return core's height granularity
     */
    public static int calcHeightGran(){
        return 2;
    }
    
    /**
     * @return core's width
     */
    public static int calcWidth(){
        return 1;
    }
    
    /**
     * @return core's width granularity
     */
    public static int calcWidthGran(){
        return 1;
    }
    
    /**
     * Configure CLBs and tag them to avoid its use by JRoute
     * 
     * @param row 1st occupied CLB row
     * @param le selected LUT
     * @param col occupied CLBs column
     * @param slice selected slice
     * 
     * @throws CoreException
     */
    private void configureCLBs(int row, int le, int col, int slice) 
            throws CoreException{
        
        /* Configure/Tag 1st CLB and set LUTs configuration */
        tagCLB(row, col, 2048);
        Bitstream.set(row, col, 
            (le == 0) ? ((slice==0) ? LUT.SLICE0_F : LUT.SLICE1_F) : ((slice==0) ? LUT.SLICE0_G : LUT.SLICE1_G),
            (le == 0) ? F_NOT : G_NOT);
        
        /* Configure slice OFF */
        Bitstream.set(row,col,
            (slice==0) ? S0CE.S0CE : S1CE.S1CE,
            (slice==0) ? S0CE.OFF : S1CE.OFF);
        Bitstream.set(row, col,
            SliceControl.LatchMode[slice],
            SliceControl.OFF[slice]);                    
        Bitstream.set(row, col,
            le==0 ? SliceControl.XffSetResetSelect[slice] : SliceControl.YffSetResetSelect[slice],
            SliceControl.OFF[slice]);
        Bitstream.set(row, col,
            le==0 ? SliceControl.X.X[slice] : SliceControl.Y.Y[slice],
            le==0 ? SliceControl.X.FOUT[slice] : SliceControl.Y.GOUT[slice]);
        Bitstream.set(row, col,
            le==0 ? SliceControl.XDin.XDin[slice] : SliceControl.YDin.YDin[slice],
            le==0 ? SliceControl.XDin.X[slice] : SliceControl.YDin.Y[slice]);            
    } 
     
    /**
     * @see RTPCore
     */
    public final void implement() throws CoreException{
        
        /* Get absolute offset */
        Offset abs = this.calcAbsoluteOffset();
        int col = abs.getHorOffset(0);
        int slice = abs.getHorOffset(1);
        int row = abs.getVerOffset(0);
        int le = abs.getVerOffset(2);
        
        /* Configure CLBs into the bitstream */
        configureCLBs(row, le, col, slice);
        
        /* Connect Din to port */
        Pin dpin = new Pin(0,row,col,((le == 0) ? CenterWires.SliceF1[slice] : CenterWires.SliceG1[slice]));
        this.dinPort.setPin(0, dpin);
        
        /* Connect doutPort */
        Pin doutpin = new Pin(0,row,col,((le == 0) ? CenterWires.Slice_X[slice] : CenterWires.Slice_Y[slice]));
        this.doutPort.setPin(0, doutpin);
        
        /* Connect Clock to ports */
        Pin clkpin = new Pin(0, row, col, CenterWires.SliceClk[slice]);            
        this.clkPort.setPin(0, clkpin);
    }
    
    /**
     * Tag CLBs
     *
     * @param row CLB row
     * @param col CLB column
     * @param tag tag code
     * 
     * @throws CoreException
     */
    private void tagCLB(int row, int col, int tag) throws CoreException{
        try{
            Bitstream.getVirtex().setTag(row, col, tag);
        } catch (ConfigurationException ex){
            throw new CoreException(ex);
        }
    }
    
}
