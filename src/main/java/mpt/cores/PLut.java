/*
 * Core that places one lookup table of up to four inputs in a single Virtex slice through JBits.
 * The constructor builds the ports, rejects oversized input buses and fixes the footprint.
 * implement() then uses the absolute placement offset to write the truth table and slice control
 * bits into the bitstream, and binds each port to the slice's wires. Placement must already be
 * known when implement() runs, since it starts from calcAbsoluteOffset().
 */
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
import com.xilinx.JBits.Virtex.Bits.S0CE;
import com.xilinx.JBits.Virtex.Bits.S1CE;
import com.xilinx.JBits.Virtex.Bits.SliceControl;
import com.xilinx.JBits.Virtex.ConfigurationException;
import com.xilinx.JRoute2.Virtex.ResourceDB.CenterWires;

public class PLut extends RTPCore
{

	//Ports
	private Port dinPort;
	private Port doutPort;
	private Port clkPort;


	//Constructors
	public PLut(String name, Bus din, Net dout, Net clk) throws CoreException
	{
		super(name);


		//Create I/O ports
		this.dinPort = newInputPort("DIN", din);
		this.doutPort = newOutputPort("DOUT", dout);
		this.clkPort = newInputPort("CLK", clk);


		//Check input bus size
		int dinSize = this.dinPort.getWidth();
		// A slice LUT has only four inputs (F1–F4 or G1–G4), so wider buses are reported on the
		// console and refused.
		if (dinSize>4)
		{
			System.out.println("ERROR! PLut used with "+dinSize+" input bits (should be <= 4)");
			throw new CoreException("Invalid input size");
		}


		//Calculate height, width and granularity
		setHeight(PLut.calcHeight());
		setWidth(PLut.calcWidth());
		// The footprint is one CLB; only the vertical granularity is 2.
		setHeightGran(PLut.calcHeightGran());
		setWidthGran(PLut.calcWidthGran());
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
	private void configureCLBs(int row, int le, int col, int slice, int[] func) throws CoreException
	{
		//Assign tag to CLB
		this.tagCLB(row, col, 2049);

		//Configure LUT
		Bitstream.set(row, col, le==0? (slice==0? LUT.SLICE0_F : LUT.SLICE1_F) : (slice==0? LUT.SLICE0_G : LUT.SLICE1_G), func);

		//Configure EC, SR MUX
		Bitstream.set(row, col, slice==0? S0CE.S0CE : S1CE.S1CE, slice==0? S0CE.OFF : S1CE.OFF);

		//Configure latch
		Bitstream.set(row, col, SliceControl.LatchMode[slice], SliceControl.OFF[slice]);

		//Configure XFF/YFF
		Bitstream.set(row, col, le==0? SliceControl.XffSetResetSelect[slice] : SliceControl.YffSetResetSelect[slice], SliceControl.OFF[slice]);

		//Configure output MUXes
		Bitstream.set(row, col, le==0? SliceControl.X.X[slice] : SliceControl.Y.Y[slice], le==0? SliceControl.X.FOUT[slice] : SliceControl.Y.GOUT[slice]);
		// The output multiplexers send the F or G LUT result to X or Y, and the flip-flop data
		// input takes that same X or Y signal.
		Bitstream.set(row, col, le==0? SliceControl.XDin.XDin[slice] : SliceControl.YDin.YDin[slice], le==0? SliceControl.XDin.X[slice] : SliceControl.YDin.Y[slice]);
	}


	//Implement method
	public final void implement(int[] func) throws CoreException
	{
		//Used resources
		Pin pin;


		//Calculate absolute offset
		Offset off = calcAbsoluteOffset();


		//Set absolute row and column and slice
		int column, slice, row, le;
		// The offset levels are read as follows: horizontal level 0 is the CLB column and level 1
		// the slice, and vertical level 0 is the CLB row and level 2 the LUT choice. With le 0 and
		// slice 1, the F LUT of slice 1 is used.
		column = off.getHorOffset(0);
		slice = off.getHorOffset(1);
		row = off.getVerOffset(0);
		le = off.getVerOffset(2);


		//Configure CLB units
		configureCLBs(row, le, column, slice, func);


		//Map input ports to CLB pins
		switch (this.dinPort.getWidth())
		{
			// The cases deliberately fall through. A 3-bit bus enters at case 3 and maps bits 2, 1
			// and 0 to the F3/G3, F2/G2 and F1/G1 wires. A width of zero maps nothing.
			case 4:
				pin = new Pin(0, row, column, le==0? CenterWires.SliceF4[slice] : CenterWires.SliceG4[slice]);
				this.dinPort.setPin(3, pin);
			case 3:
				pin = new Pin(0, row, column, le==0? CenterWires.SliceF3[slice] : CenterWires.SliceG3[slice]);
				this.dinPort.setPin(2, pin);
			case 2:
				pin = new Pin(0, row, column, le==0? CenterWires.SliceF2[slice] : CenterWires.SliceG2[slice]);
				this.dinPort.setPin(1, pin);
			case 1:
				pin = new Pin(0, row, column, le==0? CenterWires.SliceF1[slice] : CenterWires.SliceG1[slice]);
				this.dinPort.setPin(0, pin);
		}


		//Map output port pins
		pin = new Pin(0, row, column, le==0? CenterWires.Slice_X[slice] : CenterWires.Slice_Y[slice]);
		// The single output bit comes from the slice's X wire for the F LUT or its Y wire for the
		// G LUT.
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
			// Wraps the JBits configuration failure so callers deal with a single CoreException
			// type.
			throw new CoreException(e);
		}
	}

}
