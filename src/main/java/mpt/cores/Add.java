package mpt.cores;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.Bus;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.CoreTemplate.Net;
import com.xilinx.JBits.CoreTemplate.Offset;
import com.xilinx.JBits.CoreTemplate.Pin;
import com.xilinx.JBits.CoreTemplate.Port;
import com.xilinx.JBits.CoreTemplate.RTPCore;
import com.xilinx.JBits.Virtex.Bits.LUT;
import com.xilinx.JBits.Virtex.Bits.S0BX;
import com.xilinx.JBits.Virtex.Bits.S0CE;
import com.xilinx.JBits.Virtex.Bits.S1BX;
import com.xilinx.JBits.Virtex.Bits.S1CE;
import com.xilinx.JBits.Virtex.Bits.SliceControl;
import com.xilinx.JBits.Virtex.ConfigurationException;
import com.xilinx.JBits.Virtex.Expr;
import com.xilinx.JBits.Virtex.Util;
import com.xilinx.JRoute2.Virtex.ResourceDB.CenterWires;

/**
 * Add implementation using IP cores library: width=1, height=ceil(dout/2)
 * Hardware requirements: ceil(dout/2) CLBs.
 */
public class Add extends RTPCore{
    
    /* Slice configuration for LUTs in case addition */
    private static final int[] F_ADD = 
            Util.InvertIntArray(Expr.F_LUT("F1 ^ F2"));
    private static final int[] G_ADD = 
            Util.InvertIntArray(Expr.G_LUT("G1 ^ G2"));
    
    /* Slice configuration for LUTs in case identity */
    private static final int[] F_ID1 = 
            Util.InvertIntArray(Expr.F_LUT("F1"));
    private static final int[] G_ID1 = 
            Util.InvertIntArray(Expr.G_LUT("G1"));
    private static final int[] F_ID2 = 
            Util.InvertIntArray(Expr.F_LUT("F2"));
    private static final int[] G_ID2 = 
            Util.InvertIntArray(Expr.G_LUT("G2"));
    
    /* Slice configuration for LUTs in case zero assignation */
    private static final int[] F_ZERO = 
            Util.InvertIntArray(Expr.F_LUT("0"));
    private static final int[] G_ZERO = 
            Util.InvertIntArray(Expr.G_LUT("0"));
    
    /* Core ports */
    private Port dinaPort;
    private Port dinbPort;
    private Port doutPort;
    private Port clkPort;
    
    /* Core ports sizes */
    private int dinaSize;
    private int dinbSize;
    private int doutSize;
    
    /**
     * Constructor
     * 
     * @param name instance name
     * @param dina input operand
     * @param dinb input operand
     * @param dout output operand
     * @param clk clock signal
     * 
     * @throws CoreException
     */
    public Add(String name, Bus dina, Bus dinb, Bus dout, Net clk) 
        throws CoreException{
        super(name);
        
        /* Create ports */
        this.dinaPort = newInputPort("DINA",dina);
        this.dinbPort = newInputPort("DINB",dinb);
        this.doutPort = newOutputPort("DOUT", dout);
        this.clkPort = newInputPort("CLK", clk);
        
        /* Save ports sizes */
        this.dinaSize = this.dinaPort.getWidth();
        this.dinbSize = this.dinbPort.getWidth();
        this.doutSize = this.doutPort.getWidth();
        
        /* Calculate height/width/granularity */
        this.setHeight(calcHeight(this.doutSize));
        this.setWidth(calcWidth());
        this.setHeightGran(calcHeightGran());
        this.setWidthGran(calcWidthGran());
    }
    
    /**
     * @param dout output operand size
     * @return core's height
     */
    public static int calcHeight(int dout){
        return  (dout / 2) + (dout % 2);
    }
    
    /**
     * @return core's height granularity
     */
    public static int calcHeightGran(){
        return 0;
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
     * @param row occupied CLBs row
     * @param col occupied CLBs column
     * @param slice selected slice
     * 
     * @throws CoreException
     */
    private void configureCLBs(int row, int col, int slice) 
            throws CoreException{
        /* Configure LUTs */
        for(int i = 0; i < this.doutSize; i++){
            int[] lutConf;
            if(i >= this.dinaSize)
                lutConf = (i % 2 == 0) ? F_ID2 : G_ID2;
            else
                lutConf = (i % 2 == 0) ? F_ADD : G_ADD;
            Bitstream.set(row + (i/2), 
                col, 
                (i % 2 == 0) ? ((slice==0) ? LUT.SLICE0_F : LUT.SLICE1_F) : ((slice==0) ? LUT.SLICE0_G : LUT.SLICE1_G),
                lutConf);
        }
        
        /* Configure/Tag selected slice of each CLB */
        for(int i = 0; i < this.doutSize / 2 + this.doutSize % 2; i++){
            tagCLB(row + i, col, 2048);
            Bitstream.set(row + i, col, 
                (slice==0) ? S0CE.S0CE : S1CE.S1CE,
                ((slice==0) ? S0CE.OFF : S1CE.OFF));
            Bitstream.set(row + i, col, 
                SliceControl.LatchMode[slice], 
                SliceControl.OFF[slice]);                    
            Bitstream.set(row + i, col, 
                SliceControl.XffSetResetSelect[slice],
                SliceControl.OFF[slice]);
            Bitstream.set(row + i, col,
                SliceControl.YffSetResetSelect[slice],
                SliceControl.OFF[slice]);
            Bitstream.set(row + i, col,
                SliceControl.X.X[slice],
                SliceControl.X.FOUT_XOR_CARRY[slice]);
            Bitstream.set(row + i, col,
                SliceControl.XDin.XDin[slice],
                SliceControl.XDin.X[slice]);
            Bitstream.set(row + i, col,
                SliceControl.XCarrySelect.XCarrySelect[slice],
                SliceControl.XCarrySelect.LUT_CONTROL[slice]);
            Bitstream.set(row + i, col,
                SliceControl.Y.Y[slice],
                SliceControl.Y.GOUT_XOR_CARRY[slice]);
            Bitstream.set(row + i, col,
                SliceControl.YDin.YDin[slice],
                SliceControl.YDin.Y[slice]);
            Bitstream.set(row + i, col,
                SliceControl.YCarrySelect.YCarrySelect[slice],
                SliceControl.YCarrySelect.LUT_CONTROL[slice]);
            Bitstream.set(row + i, col,
                SliceControl.AndMux.AndMux[slice],
                SliceControl.AndMux.IN1_AND_IN2[slice]);
            Bitstream.set(row + i, col,
                SliceControl.Cin.Cin[slice],
                SliceControl.Cin.CIN[slice]);
        }
        
        /* Configure first CLB BX as carry input */
        Bitstream.set(row, col, 
                (slice==0) ? S0BX.S0BX : S1BX.S1BX,
                (slice==0) ? S0BX.OFF : S1BX.OFF);
        Bitstream.set(row, col, 
            SliceControl.BxInvert[slice],
            SliceControl.ON[slice]);
        Bitstream.set(row, col, 
            SliceControl.Cin.Cin[slice],
            SliceControl.Cin.BX[slice]);
    }
     
    /**
     * @see RTPCore
     */
    public final void implement() throws CoreException{
        /* Get absolute offset */
        Offset abs = calcAbsoluteOffset();
        int col = abs.getHorOffset(0);
        int slice = abs.getHorOffset(1);
        int row = abs.getVerOffset(0);
        
        /* Configure CLBs into the bitstream */
        configureCLBs(row, col, slice);
        
        /* Connect DinA bus to ports */
        for(int i = 0; i < this.dinaSize; i++){
            Pin[] pins = new Pin[1];
            pins[0] = new Pin(0, 
                row + (i/2), 
                col, 
                ((i % 2 == 0) ? CenterWires.SliceF1[slice] : CenterWires.SliceG1[slice]));
            this.dinaPort.setPin(i, pins);
        }
        
        /* Connect DinB bus to ports, except its MSB */
        for(int i = 0; i < this.dinbSize - 1; i++){
            Pin[] pins = new Pin[1];
            pins[0] = new Pin(0, 
                row + (i/2), 
                col, 
                ((i % 2 == 0) ? CenterWires.SliceF2[slice] : CenterWires.SliceG2[slice]));
            this.dinbPort.setPin(i, pins);
        }
        
        /* Connect DinB MSB to all remaining ports */
        Pin[] pins = new Pin[this.doutSize - this.dinbSize + 1];
        for(int i = this.dinbSize - 1; i < this.doutSize; i++)
            pins[i - this.dinbSize + 1] = new Pin(0, 
                    row + (i/2), 
                    col, 
                    ((i % 2 == 0) ? CenterWires.SliceF2[slice] : CenterWires.SliceG2[slice]));
        this.dinbPort.setPin(this.dinbSize - 1, pins);
        
        /* Connect Dout bus to ports */
        for(int i = 0; i < this.doutSize; i++){
            Pin pin = new Pin(0, 
                row + (i/2), 
                col, 
                ((i % 2 == 0) ? CenterWires.Slice_X[slice] : CenterWires.Slice_Y[slice]));
            this.doutPort.setPin(i,pin);
        }
        
        /* Connect Clock to ports */
        Pin[] clkPins = new Pin[this.doutSize / 2 + this.doutSize % 2];
        for(int i = 0; i < this.doutSize / 2 + this.doutSize % 2; i++){
            clkPins[i] = new Pin(0, 
                row + i, 
                col, 
                CenterWires.SliceClk[slice]);
        }            
        this.clkPort.setPin(0,clkPins);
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
