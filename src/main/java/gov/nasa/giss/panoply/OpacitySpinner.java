/*
 * Wraps a JSpinner whose model holds an opacity percentage, with a narrow editor and reads its
 * value back as an int.
 */
package gov.nasa.giss.panoply;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A spinner for an opacity in percent, 0 to 100 in steps of 5. */
public class OpacitySpinner extends JSpinner {
	
	public OpacitySpinner(int percent) {
		// SpinnerNumberModel throws IllegalArgumentException when the start value lies outside 0
		// to 100.
		super(new SpinnerNumberModel(percent, 0, 100, 5));
		((JSpinner.DefaultEditor) getEditor()).getTextField().setColumns(3);
		// The maximum size is fixed at the preferred size, so layouts do not stretch the spinner.
		setMaximumSize(getPreferredSize());
	}
	
	public int getIntValue() {
		return ((SpinnerNumberModel) getModel()).getNumber().intValue();
	}
}
