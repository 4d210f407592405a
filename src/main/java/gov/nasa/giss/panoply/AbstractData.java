/*
 * Keeps one or two source variables and turns them into a single output array, with optional unit
 * conversion, combination and power-of-ten rescaling, along with that array's minimum and maximum.
 * Subclasses supply the grid edges and the two regridding routines. Each public start method
 * queues a Task that calls a protected setter, recomputes extrema when it is the only queued task,
 * and on completion posts a data-changed event to the Swing event thread. The setters only record
 * state and raise the needsBinning and needsExtrema flags. findExtrema runs bin when needed, and
 * bin regrids, merges and rescales into outputArray using the converters built by
 * checkUnitsCompatibility.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.progress.Task;
import gov.nasa.giss.gui.progress.TaskListener;
import gov.nasa.giss.gui.progress.TaskQueue;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;
import gov.nasa.giss.text.PrintfFormat;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import ucar.units.ConversionException;
import ucar.units.Converter;
import ucar.units.Unit;
import ucar.units.UnitFormat;
import ucar.units.UnitFormatManager;

public abstract class AbstractData implements PropertyNames {

	/**
	 * Codes 2 to 6 select the element-wise rule in mergeArrays; mergeArrays throws for any other
	 * code.
	 */
	public static final int SET = 1;
	public static final int ADD = 2;
	public static final int SUBTRACT = 3;
	public static final int MULTIPLY = 4;
	public static final int DIVIDE = 5;
	public static final int MAGNITUDE = 6;
	
	/**
	 * These three arrays run in parallel: slot 0 is the first variable and slot 1 the second, and
	 * a converter stays null when no unit conversion applies.
	 */
	protected NcVariablePlottable[] srcVars = new NcVariablePlottable[2];
	protected Unit[] srcUcarUnit = new Unit[2];
	protected Converter[] srcConverters = new Converter[2];
	protected CombinationType combination = CombinationType.ONE_ARRAY_DEFAULT;
	
	/**
	 * Not allocated in this class; bin reads its length to size the scratch array, so it must
	 * exist before binning.
	 */
	protected double[] outputArray;
	/**
	 * Shared by all instances and fetched lazily by the first setUnits call that has a unit string
	 * to parse.
	 */
	protected static UnitFormat unitFormat = null;
	protected String dstUnitString = null;
	protected Unit dstUcarUnit = null;
	/**
	 * Shared formatter fixed at exactly one fraction digit, so 45 formats as 45.0 in an English
	 * locale.
	 */
	protected static NumberFormat degFormat = NumberFormat.getNumberInstance();
	
	static {
		degFormat.setMinimumFractionDigits(1);
		degFormat.setMaximumFractionDigits(1);
	}
	
	/**
	 * Set to NaN by bin and filled in by findExtrema.
	 */
	protected double dataMin, dataMax;
	protected boolean interpolated = false;
	
	/**
	 * scalingFactor is always 10 raised to scalingExponent, and output values are divided by it:
	 * an exponent of 3 turns 2500 into 2.5.
	 */
	protected int scalingExponent = 0;
	protected double scalingFactor = 1.0;

	/**
	 * Static, so it is loaded once by the first constructor and then shared.
	 */
	protected static PanPreferences prefs = null;
	protected String scaleFormat;
	protected PrintfFormat scaleFormatter;
	
	/**
	 * Dirty flags raised by every setter. bin clears needsBinning and findExtrema clears
	 * needsExtrema, so repeated reads cost nothing until something changes.
	 */
	protected boolean needsBinning = true;
	protected boolean needsExtrema = true;
	
	protected TaskQueue taskQueue;
	
	private EventListenerList listenerList;
	
	/**
	 * Per-variable flag whose only effect here is to force a rebin and notify listeners when it
	 * changes.
	 */
	private boolean[] displayInvalids = new boolean[] {false, false};
	
	
	/**
	 * prefs must be loaded before the two preference-driven setters. setInterpolated only changes
	 * anything when the preference is true, because the field starts false. setVariable(0) also
	 * sets the destination units from the variable. No event is fired here, so it does not matter
	 * that listenerList is created last.
	 */
	protected AbstractData(NcVariablePlottable plottable) {
		if (prefs == null) prefs = PanPreferences.getPrefs();
		setInterpolated(prefs.getBoolean("interpolate"));
		setScaleFormat(prefs.getString("scaleFormat"));
		setVariable(0, plottable);
		taskQueue = new TaskQueue();
		listenerList = new EventListenerList();
	}
	
	/**
	 * Stays true while any queued task, running or waiting, remains in the queue.
	 */
	public boolean isBusy() {
		return taskQueue.size() > 0;
	}
	
	/**
	 * vindex must be 0 or 1. Unlike the other setters, this one fires its change event directly
	 * instead of going through a task.
	 */
	protected synchronized void setDisplayInvalids(int vindex, boolean b) {
		if (displayInvalids[vindex] == b) return;
		displayInvalids[vindex] = b;
		needsBinning = true;
		needsExtrema = true;
		fireDataChanged("invalids");
	}
	
	/**
	 * Setting variable 0 also resets the destination units to that variable's units, which
	 * rebuilds the converters. Setting variable 1 leaves the units alone but rebuilds the converters.
	 */
	protected synchronized void setVariable(int index, NcVariablePlottable var) {
		// var must not be null, because its unit is read straight away.
		if (index < 0 || index > 1) throw new IllegalArgumentException("Bad index");
		srcVars[index] = var;
		srcUcarUnit[index] = srcVars[index].getUcarUnit();
		// For the first variable, the destination units are reset to its own units, which also
		// rebuilds both converters. For the second variable, only the converters are rebuilt
		// against the current destination.
		if (index == 0) setUnits(var.getUnits());
		else checkUnitsCompatibility();
		needsBinning = true;
		needsExtrema = true;
	}
	
	public Task startSetVariableTask(final int vindex, final NcVariablePlottable vp, TaskListener taskListener) {
		Task t = new Task() {
			public Object begin() {
				setVariable(vindex, vp);
				// Extrema are computed here only when the queue size is one. Otherwise the flags
				// stay raised for a later task or for getMinimum and getMaximum.
				if (taskQueue.size() == 1) findExtrema();
				return null;
			}
			// The property name in the event tells listeners which setting changed.
			protected void done() {
				fireDataChanged("variable");
			}
		};
		
		if (taskListener != null) t.addTaskListener(taskListener);
		taskQueue.add(t);
		return t;
	}
	
	
	/**
	 * vIndex is not range-checked here, so a value outside 0..1 fails on the array access.
	 */
	protected void setSlice(int vIndex, int slicerId, int index) {
		srcVars[vIndex].setSliceIndex(slicerId, index);
		needsBinning = true;
		needsExtrema = true;
	}


	public Task startSetSliceTask(final int vIndex, final NcSliceChooser menu, final int index, TaskListener taskListener) {
		Task t = new Task() {
			public Object begin() {
				// The slicer id is looked up inside the task, so it is resolved when the task runs
				// rather than when it is queued.
				int slicerId = srcVars[vIndex].getSlicerId(menu);
				setSlice(vIndex, slicerId, index);
				if (taskQueue.size() == 1) findExtrema();
				return null;
			}
			protected void done() {
				fireDataChanged("slice");
			}
		};
		
		if (taskListener != null) t.addTaskListener(taskListener);
		taskQueue.add(t);
		return t;
	}


	/**
	 * Assigning the current combination again is a no-op and leaves cached results valid.
	 */
	protected void setCombination(CombinationType newval) {
		if (combination == newval) return;
		combination = newval;
		needsBinning = true;		
		needsExtrema = true;
	}
	
	public Task startSetCombinationTask(final CombinationType newval, TaskListener taskListener) {
		Task t = new Task() {
			public Object begin() {
				setCombination(newval);
				if (taskQueue.size() == 1) findExtrema();
				return null;
			}
			protected void done() {
				fireDataChanged("combination");
			}
		};
		
		if (taskListener != null) t.addTaskListener(taskListener);
		taskQueue.add(t);
		return t;
	}
	
	
	/**
	 * Assigning the current value again leaves cached results valid.
	 */
	protected void setInterpolated(boolean b) {
		if (b == interpolated) return;		
		interpolated = b;
		needsBinning = true;		
		needsExtrema = true;
	}
	
	public Task startSetInterpolatedTask(final boolean b, TaskListener taskListener) {
		Task t = new Task() {
			public Object begin() {
				setInterpolated(b);
				if (taskQueue.size() == 1) findExtrema();
				return null;
			}
			protected void done() {
				fireDataChanged("interpolate");
			}
		};
		
		if (taskListener != null) t.addTaskListener(taskListener);
		taskQueue.add(t);
		return t;
	}
	
	/**
	 * Returns the field itself, so a caller writing into this array changes this object's
	 * variables.
	 */
	public NcVariablePlottable[] getVariables() {
		return srcVars;
	}
	
	public NcVariablePlottable getVariable(int vIndex) {
		if (vIndex < 0 || vIndex > 1) throw new IllegalArgumentException("ERROR: Bad variable number");
		return srcVars[vIndex];
	}
	
	public int getScalingExponent() {
		return scalingExponent;
	}
	
	/**
	 * The equality check runs before the range check. An exponent of -2 gives a factor of 0.01, so
	 * binned values end up multiplied by 100.
	 */
	protected void setScalingExponent(int exp) {
		if (exp == scalingExponent) return;
		if (exp < -50 || exp > 50) throw new IllegalArgumentException("Scaling exponent out of range.");
		scalingExponent = exp;
		scalingFactor = Math.pow(10., scalingExponent);
		needsBinning = true;
		needsExtrema = true;
	}
	
	public Task startSetScalingExponentTask(final int newval, TaskListener taskListener) {
		Task t = new Task() {
			public Object begin() {
				setScalingExponent(newval);
				if (taskQueue.size() == 1) findExtrema();
				return null;
			}
			protected void done() {
				fireDataChanged("scaling");
			}
		};
		
		if (taskListener != null) t.addTaskListener(taskListener);
		taskQueue.add(t);
		return t;
	}
	
	
	/**
	 * This does not mark the data dirty, because the format only affects how scale values are
	 * printed.
	 */
	public void setScaleFormat(String fmt) {
		if (fmt == null) throw new IllegalArgumentException("Null format string");
		if (fmt.equals(scaleFormat)) return;
		scaleFormat = fmt;
		scaleFormatter = new PrintfFormat(scaleFormat);
	}
	
	/**
	 * If either variable is missing, the checks are skipped and choices come from whichever
	 * variable is present. With both present, an unparsed unit or incompatible variables returns
	 * one bracketed placeholder, which setUnits treats as no unit. Choices follow the order units
	 * string, unit symbol, derived unit, derived symbol, first for variable 0 and then for
	 * variable 1.
	 */
	public String[] getUnitsChoices() {
		if (srcVars[0] == null || srcVars[1] == null) ;
		else
		if (srcUcarUnit[0] == null || srcUcarUnit[1] == null) {
			return new String[]{"[null/unrecognized unit]"};
		}
		else
		if (!srcVars[0].isCompatible(srcVars[1])) {
			return new String[]{"[incompatible units?]"};
		}
		
		ArrayList<String> myChoices = new ArrayList<String>();
		
		for (int i=0; i<2; i++) {
			if (srcVars[i] == null) continue;
			
			// Add variable's units to list of choices.
			addToUnitsChoices(myChoices, srcVars[i].getUnits());
			
			if (srcUcarUnit[i] == null) continue;
			addToUnitsChoices(myChoices, srcUcarUnit[i].getSymbol());
			
			// Also add the derived unit (if any) as a choice.
			if (srcUcarUnit[i].getDerivedUnit() == null) continue;
			addToUnitsChoices(myChoices, srcUcarUnit[i].getDerivedUnit().toString());
			addToUnitsChoices(myChoices, srcUcarUnit[i].getDerivedUnit().getSymbol());
		}
		
		if (myChoices.size() == 0) return new String[] {"[none]"};
		
		// Convert results to a string array.
		String[] sret = new String[myChoices.size()];
		for (int i=0; i<myChoices.size(); i++) {
			sret[i] = myChoices.get(i);
		}
		return sret;
	}
	
	/**
	 * Null and empty strings are ignored. Duplicates are found by a linear, case-sensitive scan,
	 * so "K" and "k" would both be kept.
	 */
	protected void addToUnitsChoices(ArrayList<String> list, String units) {
		if (units == null || units.length() < 1) return;
		// Don't add this unit_string if it's already in the list.
		for (int j=0; j<list.size(); j++) {
			if (units.equals(list.get(j))) return;
		}
		list.add(units);
	}
	
	
	public String getUnits() {
		return dstUnitString;
	}
	
	/**
	 * A null or bracketed string, or one the parser rejects, clears both the destination string
	 * and the destination unit. The converters are then rebuilt either way, so none survive from
	 * an earlier destination.
	 */
	protected void setUnits(String units) {
		if (units == null || units.startsWith("[")) {
			dstUnitString = null;
			dstUcarUnit = null;
		}
		else {
			if (unitFormat == null) unitFormat = UnitFormatManager.instance();
			try {
				dstUnitString = units;
				dstUcarUnit = unitFormat.parse(dstUnitString);
			}
			catch (Exception e) {
				dstUnitString = null;
				dstUcarUnit = null;
			}
		}
		checkUnitsCompatibility();
		needsBinning = true;	
		needsExtrema = true;
	}
	
	public Task startSetUnitsTask(final String newval, TaskListener taskListener) {
		// Prints to standard output when called without a listener, but the task is still queued.
		if (taskListener == null) System.out.println("setUnits : NO listener");
		Task t = new Task() {
			public Object begin() {
				setUnits(newval);
				if (taskQueue.size() == 1) findExtrema();
				return null;
			}
			protected void done() {
				fireDataChanged("units");
			}
		};
		
		if (taskListener != null) t.addTaskListener(taskListener);
		taskQueue.add(t);
		return t;
	}
	
	
	/**
	 * Every converter is nulled first, so none survives a change of destination.
	 */
	protected void checkUnitsCompatibility() {
		
		// Default - all converters should be null, i.e., no units conversions:
		for (int i=0; i<2; i++) {
			srcConverters[i] = null;
		}
		
		// If manual units are empty, then leave the converters at null:
		if (dstUcarUnit == null) return;
		
		// Try to get converter for variable units to specified units:
		for (int i=0; i<2; i++) {
			if (srcVars[i] == null) continue;
			try {
				// A null source unit throws NullPointerException here, which is caught along with
				// ConversionException.
				srcConverters[i] = srcUcarUnit[i].getConverterTo(dstUcarUnit);
			}
			catch (ConversionException | NullPointerException e) {
				// One failure clears both converters, so the two variables are either both
				// converted or both left in native units.
				srcConverters[0] = null;
				srcConverters[1] = null;
				break;
			}
		}
	}
	


	public boolean isInterpolated() {return interpolated;}
	/**
	 * Extrema are recomputed lazily, which can also trigger a rebin.
	 */
	public double getMinimum() {
		if (needsExtrema) findExtrema();
		return dataMin;
	}
	public double getMaximum() {
		if (needsExtrema) findExtrema();
		return dataMax;
	}
	
	protected abstract void findEdges();
	
	/**
	 * Single-array combinations never use the scratch array, so they get a one-element placeholder
	 * instead of a full-size copy.
	 */
	protected void bin() {
		if (!needsBinning) return;
		
		double[] array1 = new double[1];
		if (combination != CombinationType.ARRAY_1_ONLY && combination != CombinationType.ARRAY_2_ONLY) {
			array1 = new double[outputArray.length];
		}
		// Edges are found before any regridding, because the subclass regrid routines depend on
		// them.
		findEdges();
		
		// If combining two arrays, get the second one:
		if (combination == CombinationType.ARRAY_1_ONLY) {
			regrid(0, outputArray);
		}
		else
		if (combination == CombinationType.ARRAY_2_ONLY) {
			regrid(1, outputArray);
		}
		else
		if (combination == CombinationType.ARRAY_1MINUS2) {
			regrid(0, outputArray);
			regrid(1, array1);
			mergeArrays(outputArray, array1, SUBTRACT);
		}
		else
		if (combination == CombinationType.ARRAY_2MINUS1) {
			regrid(1, outputArray);
			regrid(0, array1);
			mergeArrays(outputArray, array1, SUBTRACT);
		}
		else
		if (combination == CombinationType.ARRAY_1MINUS2_PCT) {
			// Percent difference is (a − b) / b × 100. DIVIDE still sees b in array1: with a = 110
			// and b = 100, this gives 10 / 100 × 100 = 10.
			regrid(0, outputArray);
			regrid(1, array1);
			mergeArrays(outputArray, array1, SUBTRACT);
			mergeArrays(outputArray, array1, DIVIDE);
			multiplyArray(outputArray, 100.);
		}
		else
		if (combination == CombinationType.ARRAY_2MINUS1_PCT) {
			regrid(1, outputArray);
			regrid(0, array1);
			mergeArrays(outputArray, array1, SUBTRACT);
			mergeArrays(outputArray, array1, DIVIDE);
			multiplyArray(outputArray, 100.);
		}
		else
		if (combination == CombinationType.ARRAY_1PLUS2) {
			regrid(0, outputArray);
			regrid(1, array1);
			mergeArrays(outputArray, array1, ADD);
		}
		else
		if (combination == CombinationType.ARRAY_1TIMES2) {
			regrid(0, outputArray);
			regrid(1, array1);
			mergeArrays(outputArray, array1, MULTIPLY);
		}
		else
		if (combination == CombinationType.ARRAY_AVERAGE12) {
			regrid(0, outputArray);
			regrid(1, array1);
			mergeArrays(outputArray, array1, ADD);
			// The average is the sum times one half, and cells that are NaN in either input stay
			// NaN.
			multiplyArray(outputArray, 0.5);
		}
		else
		if (combination == CombinationType.ARRAY_MAGNITUDE12) {
			regrid(0, outputArray);
			regrid(1, array1);
			// Gives the vector magnitude of the two fields, for example 3 and 4 give 5.
			mergeArrays(outputArray, array1, MAGNITUDE);
		}
		
		// Division is done as multiplication by the reciprocal; multiplyArray leaves NaN and
		// infinite cells untouched.
		if (scalingExponent != 0) multiplyArray(outputArray, 1./scalingFactor);
		// The stale extrema are cleared here, but needsExtrema is left as the setters put it.
		dataMin = Double.NaN;
		dataMax = Double.NaN;
		
		needsBinning = false;
	}
	
	/**
	 * vIndex is not range-checked, so values outside 0..1 fail on the array access before the null
	 * check.
	 */
	private void regrid(final int vIndex, final double[] newArray) {
		if (srcVars[vIndex] == null) throw new IllegalArgumentException("Bad Variable index.");
		if (newArray == null) throw new IllegalArgumentException("Target array is null.");
		// The target is prefilled with NaN, so any cell the subclass does not write reads as
		// missing. A null converter means values are copied without unit conversion.
		fillArrayNaN(newArray);
		
		if (interpolated) regridInterpolate(srcVars[vIndex], srcConverters[vIndex], newArray);
		else regridNoInterpolate(srcVars[vIndex], srcConverters[vIndex], newArray);
	}
	
	protected abstract void regridNoInterpolate(NcVariablePlottable var, Converter converter, double[] newArray);
	protected abstract void regridInterpolate(NcVariablePlottable var, Converter converter, double[] newArray);
	
	
	protected void fillArrayNaN(double[] arr) {
		int n = arr.length;
		for (int i=0; i<n; i++) arr[i] = Double.NaN;
	}
	
	
	/** Merges arr2 into arr1; on return, arr2 is unchanged but arr1 result of merge operation.
	 *  Elements of arr1 set to NaN if corresponding arr2 element is NaN.
	 */
	private void mergeArrays(final double[] arr1, final double[] arr2, final int operation) {
		// Both arrays must be the same length. The result is written into arr1 in place.
		int num = arr1.length;
		if (arr2.length != num) throw new IllegalArgumentException("Arrays are different lengths");
		int n;
		
		switch (operation) {
			case ADD:
				for (n=0; n<num; n++) {
					if (Double.isNaN(arr1[n]) || Double.isNaN(arr2[n])) {
						arr1[n] = Double.NaN;
					} else {
						arr1[n] += arr2[n];
					}
				}
				break;
				
			case SUBTRACT:
				for (n=0; n<num; n++) {
					if (Double.isNaN(arr1[n]) || Double.isNaN(arr2[n])) {
						arr1[n] = Double.NaN;
					} else {
						arr1[n] -= arr2[n];
					}
				}
				break;
				
			case MULTIPLY:
				for (n=0; n<num; n++) {
					if (Double.isNaN(arr1[n]) || Double.isNaN(arr2[n])) {
						arr1[n] = Double.NaN;
					} else {
						arr1[n] *= arr2[n];
					}
				}
				break;
				
			case DIVIDE:
				for (n=0; n<num; n++) {
					// There is no NaN test here; NaN passes through the division anyway. A zero
					// divisor gives NaN instead of infinity, so 5 / 0 becomes NaN.
					if (arr2[n] == 0.) {
						arr1[n] = Double.NaN;
					} else {
						arr1[n] /= arr2[n];
					}
				}
				break;
				
			case MAGNITUDE:
				for (n=0; n<num; n++) {
					if (Double.isNaN(arr1[n]) || Double.isNaN(arr2[n])) {
						arr1[n] = Double.NaN;
					} else {
						// The sum of squares is stored first and the square root is taken in one
						// pass afterward: 3 and 4 give 25, then 5.
						arr1[n] = arr1[n]*arr1[n] + arr2[n]*arr2[n];
					}
				}
				sqrtArray(arr1);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown merge method.");
		}
	}
	
	/**
	 * Multiplies each element in array by a multiplier.
	 * @param arr	NaN and infinite values remain set to their original values.
	 * @param multiplier
	 */
	protected void multiplyArray(final double[] arr, final double multiplier) {
		int n = arr.length;
		for (int i=0; i<n; i++) {
			// NaN and infinite cells are skipped, so missing markers never get scaled.
			if (Double.isNaN(arr[i]) || Double.isInfinite(arr[i])) continue;
			arr[i] *= multiplier;
		}
	}
	
	/**
	 * Takes square root of each element in array.
	 * @param arr	Negative and NaN and infinite values set to NaN.
	 */
	protected void sqrtArray(final double[] arr) {
		int n = arr.length;
		for (int i=0; i<n; i++) {
			// Negative, NaN and infinite inputs all become NaN, so the result is either a finite
			// root or missing.
			if (Double.isNaN(arr[i]) || Double.isInfinite(arr[i]) || arr[i] < 0.) arr[i] = Double.NaN;
			else arr[i] = Math.sqrt(arr[i]);
		}
	}
	
	protected void setValue(final double[] arr, int index, final double value) {
		// Bad indexes raise IllegalArgumentException rather than the array's own index exception.
		if (index < 0 || index >= arr.length) throw new IllegalArgumentException("Index out of bounds.");
		arr[index] = value;
	}
	
	protected synchronized void findExtrema() {
		// When the flag is clear this returns at once, so repeated calls on unchanged data cost
		// nothing.
		if (!needsExtrema) return;
		
		if (needsBinning) bin();
		
		dataMin = Double.NaN;		
		dataMax = Double.NaN;		
		// For a single variable, the extrema come from the source variable's own minimum and
		// maximum, converted and divided by the factor, not from a scan of outputArray.
		if (combination == CombinationType.ARRAY_1_ONLY) {
			dataMin = srcVars[0].minimumValue();
			dataMax = srcVars[0].maximumValue();
			if (srcConverters[0] != null) {
				dataMin = srcConverters[0].convert(dataMin);
				dataMax = srcConverters[0].convert(dataMax);
			}
			dataMin /= scalingFactor;
			dataMax /= scalingFactor;
		}
		else
		if (combination == CombinationType.ARRAY_2_ONLY) {
			dataMin = srcVars[1].minimumValue();
			dataMax = srcVars[1].maximumValue();
			if (srcConverters[1] != null) {
				dataMin = srcConverters[1].convert(dataMin);
				dataMax = srcConverters[1].convert(dataMax);
			}
			dataMin /= scalingFactor;
			dataMax /= scalingFactor;
		}
		else {
			// Combined results are scanned for their range, skipping NaN. If every cell is NaN,
			// both extrema stay NaN.
			int n = outputArray.length;
			for (int i=0; i<n; i++) {
				if (Double.isNaN(outputArray[i])) continue;
				// While dataMin is NaN, the first valid value seeds it, because comparisons with
				// NaN are always false.
				if (Double.isNaN(dataMin) || outputArray[i] < dataMin) dataMin = outputArray[i];
				if (Double.isNaN(dataMax) || outputArray[i] > dataMax) dataMax = outputArray[i];
			}
		}

		needsExtrema = false;
	}
	
	
	
	/**
	 * Builds the label shown on the color scale. For example, variable 0 named Temperature in K
	 * with exponent 3 gives "Temperature (10^3 K)".
	 */
	public String getScaleCaption() {
		StringBuffer sb = new StringBuffer("");
		
		if (combination == CombinationType.ARRAY_1_ONLY || combination == CombinationType.ARRAY_2_ONLY) {			
			int i = 0;
			if (combination == CombinationType.ARRAY_2_ONLY) i = 1;
			if (srcVars[i].getLongName() != null) {
				sb.append(srcVars[i].getLongName());
			} else {
				sb.append(srcVars[i].getName());
			}
			
			sb.append(" (");
			if (scalingExponent != 0) sb.append("10^").append(scalingExponent).append(" ");
			// The destination string is shown only when a converter exists; otherwise the
			// variable's native units are used.
			if (srcConverters[i] != null) {
				sb.append(dstUnitString);
			} else {
				if (srcVars[i].getUnits() != null) sb.append(srcVars[i].getUnits());
			}
			sb.append(")");
		}
		else {
			int ig, is;
			ig = 0;
			// Only ARRAY_2MINUS1 swaps which variable is named first.
			if (combination == CombinationType.ARRAY_2MINUS1) ig = 1;
			is = 1 - ig;

			String n2, n1;
			n1 = srcVars[ig].getLongName();
			n2 = srcVars[is].getLongName();
			if (n1 == null) n1 = "null";
			if (n2 == null) n2 = "null";
			// Names that differ only in case take the first name's spelling.
			if (n1.equalsIgnoreCase(n2)) n2 = n1;
			
			String op = " - ";
			if (combination ==  CombinationType.ARRAY_1PLUS2) {
				op = " + ";
			}
			else
			if (combination ==  CombinationType.ARRAY_1TIMES2) {
				op = " \u00d7 ";
			}
			else
			if (combination ==  CombinationType.ARRAY_AVERAGE12) {
				sb.append("Avg ");
				op = ", ";
			}
			else
			if (combination ==  CombinationType.ARRAY_MAGNITUDE12) {
				sb.append("Mag ");
				op = ", ";
			}
			
			// For an average with a destination of m/s, the caption is "Avg (U, V) (m/s)".
			sb.append("(").append(n1).append(op).append(n2).append(") (");
			if (scalingExponent != 0) sb.append("10^").append(scalingExponent).append(" ");
			String u1, u2;
			u1 = srcVars[ig].getUnits();
			u2 = srcVars[is].getUnits();
			if (u1 == null) u1 = "null";
			if (u2 == null) u2 = "null";
			
			if (dstUcarUnit != null) {
				if (combination == CombinationType.ARRAY_1TIMES2) {
					try {
						// A product of two values in the destination unit has that unit squared.
						// If raising the unit fails, the caption falls back to "unit × unit".
						sb.append(dstUcarUnit.raiseTo(2).toString());
					}
					catch (Exception e) {
						sb.append(dstUnitString).append(op).append(dstUnitString);
					}
				}
				else
				if (combination == CombinationType.ARRAY_1MINUS2_PCT || combination == CombinationType.ARRAY_2MINUS1_PCT) {
					sb.append("%");
				}
				else sb.append(dstUnitString);
			}
			else {
				// Without a destination, a product caption tries to multiply the two source units.
				// Otherwise it joins both unit strings with the operator.
				if (combination == CombinationType.ARRAY_1TIMES2 && (srcUcarUnit[0] != null && srcUcarUnit[1] != null)) {
					try {
						sb.append(srcUcarUnit[0].multiplyBy(srcUcarUnit[1]).toString());
					}
					catch (Exception e) {
						sb.append(u1).append(op).append(u2);
					}
				}
				else {
					sb.append(u1).append(op).append(u2);
					if (combination == CombinationType.ARRAY_1MINUS2_PCT || combination == CombinationType.ARRAY_2MINUS1_PCT) {
						sb.append(" %");
					}
				}
			}
			
			sb.append(")");
		}
		
		return(sb.toString());
	}
	
	public synchronized void addDataListener(DataListener l) {
		listenerList.add(DataListener.class, l);
	}
	
	public synchronized void removeDataListener(DataListener listener) {
		if (listenerList == null) return;
		listenerList.remove(DataListener.class, listener);
	}   
	
	public synchronized void removeDataListeners() {
		if (listenerList == null) return;
		Object[] listeners = listenerList.getListeners(DataListener.class);
		// Listeners are removed from the last added to the first.
		for (int i=listeners.length-1; i>=0; i--) {
			removeDataListener((DataListener)listeners[i]);
		}
	}   
	
	/**
	 * Listeners are read when the Runnable runs on the event thread, not when the event is fired,
	 * and they are called from the last added to the first.
	 */
	protected synchronized void fireDataChanged(String property) {
		if (listenerList == null) return;
		final String msg = property;
		
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				DataEvent event = new DataEvent(AbstractData.this, msg);
        
				EventListener[] listeners = listenerList.getListeners(DataListener.class);
				for (int i=listeners.length-1; i>=0; i--) {
					((DataListener)listeners[i]).dataChanged(event);
				}
			}
		});
	}
}
