package mpt.cores;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.Bus;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.CoreTemplate.Net;
import com.xilinx.JBits.CoreTemplate.Offset;
import com.xilinx.JBits.CoreTemplate.RTPCore;
import com.xilinx.JBits.Virtex.ConfigurationException;

import mpt.method.MultiPartite;
import mpt.utils.CLBProvider;
import mpt.utils.CLBTree;

/**
 * Multipartite loadable core: All multipartite tables + adders + calculators
 * Hardware requirements : TIV_CLBs + Xors + (m * Add_CLBs) CLBs.
 */
public class MPTCore extends RTPCore{
    
    private int dinSize;
    private int doutSize;
    private Bus dinBus;
    private Bus doutBus;
    private Net clkNet;
    private int nTOi;
    private MultiPartite mp;
    private CLBTree[][] clbTree;
    private CLBProvider clbProv;
 
    /**
     * Constructor
     * 
     * @param name instance name
     * @param din input core bus
     * @param dout output core bus
     * @param clk clock Net
     * @param mp multipartite decomposition
     * @param clbTree CLB trees
     * @param height core height
     * @param width core width
     * 
     * @throws CoreException
     */
    public MPTCore(String name, 
            Bus din, 
            Bus dout, 
            Net clk, 
            MultiPartite mp, 
            CLBTree[][] clbTree, 
            int height, 
            int width) 
            throws CoreException{
        super(name);
        
        /* Save parameters */
        this.dinBus = din;
        this.doutBus = dout;
        this.clkNet = clk;
        this.dinSize = din.getWidth();
        this.doutSize = dout.getWidth();
        this.mp = mp;
        this.nTOi = this.mp.getM();
        this.clbTree = clbTree;
        // A single provider is shared by adders, XORs and tables, so no two of them get the same
        // LUT.
        clbProv = new CLBProvider(height, width);
        
        /* Calculate height/width/granularity */
        this.setHeight(calcHeight(height));
        this.setWidth(calcWidth(width));
        this.setHeightGran(calcHeightGran());
        this.setWidthGran(calcWidthGran());
    }
    
    /**
     * @param height input core height
     * @return core's height
     */
    public static int calcHeight(int height){
        return height;
    }
    
    /**
     * @return core's height granularity
     */
    public static int calcHeightGran(){
        return 0;
    }
    
    /**
     * @param width input core width
     * @return core's width
     */
    public static int calcWidth(int width){
        return width;
    }
    
    /**
     * @return core's width granularity
     */
    public static int calcWidthGran(){
        return 0;
    }    
    
    /**
     * @see RTPCore
     */
    public final void implement() throws CoreException{
        
        /* Compute absolute offset */
        calcAbsoluteOffset();
        
        /* TIV: 1st subIn bus (din MSB) */
        Bus subtivIn = dinBus.getSlice(this.dinSize - mp.getAlpha(), 
            this.dinSize - 1);
        
        /* TIV out bus */
        Bus subtivOut = new Bus("TIV_OUT", null, mp.getTIVOutputSize());
        
        /* Xor activation nets */
        Net[] xorsActiv = new Net[this.nTOi];
        
        /* TOi po buses */
        Bus[] subtoiIn = new Bus[this.nTOi];
        Bus[] subtoiOut = new Bus[this.nTOi];
        
        /* Bus for xor outputs */
        Bus[] subxoriOut = new Bus[this.nTOi];
        
        /* Prepare buses for ports connections */
        for(int i = 0; i < this.nTOi; i++){
            
            /* Xors activation nets */
            xorsActiv[i] = new Net("XOR" + i + "_CTRL",null);
                
            /* TOi po buses */
            subtoiIn[i] = new Bus("TO"+i+"_IN",null,this.mp.getGammai(i)+this.mp.getBetai(i)-1);           
            // The TO input bus is gamma+beta-1 wide. Positions from beta-1 upward take the top
            // gamma din bits, and the positions below are left for the XOR outputs.
            for(int j = 0; j < this.mp.getGammai(i); j++)
                subtoiIn[i].setNet(this.mp.getBetai(i)+j-1,this.dinBus.getNet(this.dinSize - this.mp.getGammai(i) + j)); 
            
            subtoiOut[i] = new Bus("TO"+i+"_OUT",null,this.mp.getTOiOutputSize(i));
            
            /* Bus for xor outputs */
            subxoriOut[i] = new Bus("TO"+i+"_XOR_OUT",null,this.mp.getTOiOutputSize(i));
        }
        
        /* Get 1st adder starting position */
        int lastCol = this.getWidth() - (nTOi / 2) - (nTOi %2 );
        // An even count starts in slice 1 so the column is filled exactly; an odd count starts in
        // slice 0 and uses a column by itself.
        int lastSlice = 1 - (nTOi % 2);
        
        /* Create adds */
        Bus cin = subtivOut;
        for(int i = 0; i < this.nTOi; i++){
            
            /* Create adder input bus: cat(xor outputs + activation net) */
            Bus subaddIn = new Bus("ADD"+i+"_IN",null, this.mp.getTOiOutputSize(i)+1);
            for(int j = 0; j < this.mp.getTOiOutputSize(i); j++) 
                subaddIn.setNet(j, subxoriOut[i].getNet(j));
            // The activation net is appended as the extra top bit of the adder input.
            subaddIn.setNet(this.mp.getTOiOutputSize(i), xorsActiv[i]);
            
            /* Create adder output bus: output size plus guard bits */                   
            Bus subaddOut = new Bus("ADD"+i+"_OUT",null, this.doutSize+mp.getGuardBits());
            
            /* Last adder */
            if(i == this.nTOi - 1){
                
                /* Fill guard bits out */
                for(int j = 0; j < this.mp.getGuardBits(); j++)
                    subaddOut.setNet(j, Net.NoConnect);
                
                /* Connect original output to port bus */
                for(int j = 0; j < this.doutSize; j++)
                    subaddOut.setNet(j + this.mp.getGuardBits(), this.doutBus.getNet(j));
            }
            
            /* Instant adder, set position inside the top core, establish mapping, and add it as a child */
            Add add = new Add("ADD", cin, subaddIn, subaddOut, this.clkNet);
            Offset offset = add.getRelativeOffset();
            offset.setHorOffset(0, lastCol);
            offset.setHorOffset(1, lastSlice);
            offset.setVerOffset(0, 0);
            for(int j = 0; j < this.doutSize + this.mp.getGuardBits(); j++)
                clbProv.markLUT(j / 2, lastCol, lastSlice, j % 2);
            this.addChild(add);
            add.implement();
            
            /* Move to the next slice, or to the next column when both are used */            
            if(--lastSlice < 0){
                lastSlice = 1;
                ++lastCol;
            }
            
            /* Connect previous adder output to current adder input */
            if(i != 0)
                Bitstream.connect(cin);
            
            /* Save current adder output as next adder cin */
            cin = subaddOut;
        }
        
        /* Xors */
        for(int i = -1, j = -1, k = 0; k < this.nTOi; k++){           
            // i walks the remaining beta-1 bits of each group and skips bit j. For betas 3 and 4,
            // the XOR inputs are bits 0 and 1, then bits 3, 4 and 5.
            i++;
            // j is the top din bit of the k-th beta group. For betas 3 and 4, j is 2 and then 6.
            // That bit drives the group's activation net.
            j += this.mp.getBetai(k);
            
            /* LoadNot */
            Not lnot = new Not("NOT", this.dinBus.getNet(j), xorsActiv[k], this.clkNet);
            // markLUT reserves the LUT that findLUT just reported, so the next search moves on to
            // another LUT.
            clbProv.findLUT();
            Offset relOff1 = lnot.getRelativeOffset();
            relOff1.setHorOffset(0, clbProv.lutCol);
            relOff1.setHorOffset(1, clbProv.lutSlice);
            relOff1.setVerOffset(0, clbProv.lutRow);
            relOff1.setVerOffset(2, clbProv.lutLe);            
            clbProv.markLUT();
            this.addChild(lnot);
            lnot.implement();
            
            /* XnorsAct and RHS */
            for(int l = 0; l < this.mp.getBetai(k) - 1; l++){
                // These XOR outputs fill the low beta-1 bits of the TO input bus. The high gamma
                // bits were wired straight from the din MSBs.
                Xor xrhs = new Xor("XOR",this.dinBus.getNet(i),xorsActiv[k],subtoiIn[k].getNet(l), this.clkNet);
                clbProv.findLUT();
                Offset relOff2 = xrhs.getRelativeOffset();
                relOff2.setHorOffset(0, clbProv.lutCol);
                relOff2.setHorOffset(1, clbProv.lutSlice);
                relOff2.setVerOffset(0, clbProv.lutRow);
                relOff2.setVerOffset(2, clbProv.lutLe);                
                clbProv.markLUT();
                this.addChild(xrhs);
                xrhs.implement();
                i++;
            }
        }
         
        /* Create TIV */
        Table[] tables = new Table[nTOi + 1];
        // Index 0 holds the TIV and index i+1 holds TO i. The clbTree indexing matches this.
        tables[0] = new Table("TIV", 
                subtivIn, 
                subtivOut, 
                this.clkNet, 
                this.mp.TIV, 
                this.clbTree[0],
                this.clbProv, 
                this.getHeight(), 
                this.getWidth());
        
        /* Create TOs */
        for(int i = 0; i < this.nTOi; i++)             
            tables[i + 1] = new Table("TO" + i, 
                    subtoiIn[i], 
                    subtoiOut[i], 
                    this.clkNet, 
                    this.mp.TOi[i], 
                    this.clbTree[i + 1], 
                    this.clbProv, 
                    this.getHeight(), 
                    this.getWidth());

        /* Add tables as childs, set their relative offset and then implement it */
        for(int i = 0; i <= this.nTOi; i++){
            Offset offset = tables[i].getRelativeOffset();
            // Tables are anchored at the core origin. They are placed inside it through their CLB
            // tree and the shared provider, which already knows the LUTs taken by adders and XORs.
            offset.setHorOffset(0, 0);
            offset.setVerOffset(0, 0);
            this.addChild(tables[i]);
            tables[i].implement();
        }
        
        /* Xor Final */
        for(int i = 0; i < this.nTOi; i++)
            for(int j = 0; j < this.mp.getTOiOutputSize(i); j++){
                // The final XOR combines each TO output bit with its activation net before the
                // result enters the adder.
                Xor xorf = new Xor("XOR",subtoiOut[i].getNet(j), xorsActiv[i], subxoriOut[i].getNet(j), this.clkNet);
                clbProv.findLUT();
                Offset relOff = xorf.getRelativeOffset();
                relOff.setHorOffset(0, clbProv.lutCol);
                relOff.setHorOffset(1, clbProv.lutSlice);
                relOff.setVerOffset(0, clbProv.lutRow);
                relOff.setVerOffset(2, clbProv.lutLe);
                clbProv.markLUT();
                this.addChild(xorf);
                xorf.implement();
            }                   
        
        /* TIV out */
        Bitstream.connect(subtivOut);
        
        /* XorsACT Inputs */
        for(int i = 0; i < this.nTOi; i++){
            
            /* Xor IN */
            for(int l = 0; l < this.mp.getBetai(i) - 1; l++)
                Bitstream.connect(subtoiIn[i].getNet(l));            
            
            /* TOi, XorOUT, Xor ActNet */
            Bitstream.connect(subtoiOut[i]);
            Bitstream.connect(subxoriOut[i]);
            Bitstream.connect(xorsActiv[i]);
        }    
    }
    
    /**
     * Tag CLBs
     * 
     * @param row CLB row
     * @param col CLB col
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
