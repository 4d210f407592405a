/*
 * Accepts a text field only when its text parses as an int of at least zero; empty text fails
 * here, unlike the double check.
 */
package net.renvovel.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class PositiveIntegerVerifier extends InputVerifier {

    @Override
    public boolean verify( JComponent input ) {
        if( input instanceof JTextField ) {
            JTextField tf = (JTextField)input;
            try {
                // Text past the int range, such as "3000000000", throws and so fails.
                int intval = Integer.parseInt( tf.getText() );
                return intval >= 0;
            } catch( Exception ignore ) {
                // Return false at the end of the verify method.
            }
        }
        return false;
    }
}
