/*
 * Accepts a text field whose text is empty or parses as a double of at least zero; negative
 * values, unparsable text and components other than text fields fail.
 */
package net.renvovel.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PositiveDoubleVerifier extends InputVerifier {

    @Override
    public boolean verify( JComponent input ) {
        if( input instanceof JTextField ) {
            JTextField tf = (JTextField)input;
            if( tf.getText().length() == 0 ) {
                return true;
            }
            try {
                // Text such as "NaN" parses but still fails, because NaN >= 0.0 is false.
                double dval = Double.parseDouble( tf.getText() );
                return dval >= 0.0;
            } catch( Exception ignore ) {
                // Return false at the end of the verify method.
            }
        }
        return false;
    }
}
