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

/**Xor unit, including a Look-Up Table (LUT), registers and CLKs.*/
public class Xor extends RTPCore
{

	//Func
	private static final int[] F_XOR = Util.InvertIntArray(Expr.F_LUT("F1 ^ F2"));
	private static final int[] G_XOR = Util.InvertIntArray(Expr.G_LUT("G1 ^ G2"));


	//Ports
	private Port dinaPort;
	private Port dinbPort;
	private Port doutPort;
	private Port clkPort;


	//Constructors
	public Xor(String name, Net dina, Net dinb, Net dout, Net clk) throws CoreException
	{
		super(name);


		//Create I/O ports
		this.dinaPort = newInputPort("DINA", dina);
		this.dinbPort = newInputPort("DINB", dinb);
		this.doutPort = newOutputPort("DOUT", dout);
		this.clkPort = newInputPort("CLK", clk);


		//Calculate height, width and granularity
		setHeight(Xor.calcHeight());
		setWidth(Xor.calcWidth());
		setHeightGran(Xor.calcHeightGran());
		setWidthGran(Xor.calcWidthGran());
	}


	//Adjustments to size and granularity
	public static int calcHeight()
	{
		return 1;
	}
	public static int calcHeightGran()
	{
		return 2;
	}
	public static int calcWidth()
	{
		return 1;
	}
	public static int calcWidthGran()
	{
		return 1;
	}


	//Configure CLB units
	private void configureCLBs(int row, int le, int col, int slice) throws CoreException
	{
		//Assign tag to CLB
		this.tagCLB(row, col, 1<<11);

		//Configure LUT
		Bitstream.set(row, col, le==0? (slice==0? LUT.SLICE0_F : LUT.SLICE1_F) : (slice==0? LUT.SLICE0_G : LUT.SLICE1_G), le==0? F_XOR : G_XOR);

		//Configure EC, SR MUX
		Bitstream.set(row, col, slice==0? S0CE.S0CE : S1CE.S1CE, slice==0? S0CE.OFF : S1CE.OFF);

		//Configure latch
		Bitstream.set(row, col, SliceControl.LatchMode[slice], SliceControl.OFF[slice]);

		//Configure XFF/YFF
		Bitstream.set(row, col, le==0? SliceControl.XffSetResetSelect[slice] : SliceControl.YffSetResetSelect[slice], SliceControl.OFF[slice]);

		//Configure output MUXes
		Bitstream.set(row, col, le==0? SliceControl.X.X[slice] : SliceControl.Y.Y[slice], le==0? SliceControl.X.FOUT[slice] : SliceControl.Y.GOUT[slice]);
		Bitstream.set(row, col, le==0? SliceControl.XDin.XDin[slice] : SliceControl.YDin.YDin[slice], le==0? SliceControl.XDin.X[slice] : SliceControl.YDin.Y[slice]);
	}


	//Implement method
	public final void implement() throws CoreException
	{
		//Used resources
		Pin pin;


		//Calculate absolute offset
		Offset off = calcAbsoluteOffset();


		//Set absolute row and column and slice
		int column, slice, row, le;
		column = off.getHorOffset(0);
		slice = off.getHorOffset(1);
		row = off.getVerOffset(0);
		le = off.getVerOffset(2);


		//Configure CLB units
		configureCLBs(row, le, column, slice);


		//Map input ports to CLB pins
		pin = new Pin(0, row, column, le==0? CenterWires.SliceF1[slice] : CenterWires.SliceG1[slice]);
		this.dinaPort.setPin(0, pin);
		pin = new Pin(0, row, column, le==0? CenterWires.SliceF2[slice] : CenterWires.SliceG2[slice]);
		this.dinbPort.setPin(0, pin);


		//Map output port pins
		pin = new Pin(0, row, column, le==0? CenterWires.Slice_X[slice] : CenterWires.Slice_Y[slice]);
		this.doutPort.setPin(0, pin);


		//Map clock port pins
		pin = new Pin(0, row, column, CenterWires.SliceClk[slice]);
		this.clkPort.setPin(0, pin);
	}


	//Tag CLB unit
	private void tagCLB(int row, int col, int tag) throws CoreException
	{
		try
		{
			Bitstream.getVirtex().setTag(row, col, tag);
		}
		catch (ConfigurationException e)
		{
			throw new CoreException(e);
		}
	}


}
