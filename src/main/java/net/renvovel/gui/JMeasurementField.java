package net.renvovel.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

/**
 * Pairs a numeric text field with a units combo box. Any commit in either part reaches listeners
 * as one ActionEvent with id 0 and a null command, so they must read the value and units back.
 */
public class JMeasurementField extends JPanel implements SwingConstants,
        ActionListener, FocusListener, ItemListener {
    /**
     * Shadows the listenerList inherited from JComponent; only this one holds the listeners fired
     * here.
     */
    private EventListenerList   listenerList = new EventListenerList();
    private JTextField          valueTF;
    private JComboBox           unitsCB;
    @SuppressWarnings("unused")
    private int                 hAlignment = LEFT;
    @SuppressWarnings("unused")
    private int                 vAlignment = TOP;

    /**
     * Creates an empty JMeasurementField.
     */
    public JMeasurementField() {
        this(new JTextField(), new JComboBox());
    }

    /**
     * Creates a JMeasurementField with the specified value and units.
     */
    public JMeasurementField(String value, String[] unitsArray) {
        this(new JTextField(value), new JComboBox(unitsArray));
    }

    /**
     * Creates a JMeasurementField with the specified value, units, and number
     * of columns.
     */
    public JMeasurementField(String value, int columns, String[] unitsArray) {
        this(new JTextField(value, columns), new JComboBox(unitsArray));
    }

    /**
     * Creates a JMeasurementField from the two Swing components that make up
     * the widget. When this constructor is used, the preferred size of the
     * JTextField is used for both its minimum and maximum size.
     */
    public JMeasurementField(JTextField tf, JComboBox cb) {
        // Set container layout.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Pick up components and configure listeners.
        valueTF = tf;
        unitsCB = cb;
        // Focus cannot leave while the verifier rejects the text, so focusLost fires only with
        // accepted text; Enter fires regardless.
        valueTF.setInputVerifier(new PositiveDoubleVerifier());
        valueTF.addActionListener(this);
        valueTF.addFocusListener(this);
        // A units change sends ItemEvents for both the deselected and the selected item; only
        // the selection is passed on, so listeners get one event.
        unitsCB.addItemListener(this);

        // The text field should not be expanding vertically or horizontally.
        valueTF.setMinimumSize(valueTF.getPreferredSize());
        // Both limits are fixed at the size measured now; a later font or text change does not
        // resize the field.
        valueTF.setMaximumSize(valueTF.getPreferredSize());
        // Matching Y alignment lets BoxLayout center both parts on one line.
        valueTF.setAlignmentY(Component.CENTER_ALIGNMENT);
        unitsCB.setAlignmentY(Component.CENTER_ALIGNMENT);

        // Add components.
        add(valueTF);
        add(Box.createHorizontalStrut(2));
        add(unitsCB);
        add(Box.createHorizontalGlue());
    }

    /**
     * Returns true if the entire widget is currently enabled.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * Sets the enabled state of the entire widget.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // JPanel does not pass its enabled state on to its children.
        super.setEnabled(enabled);
        valueTF.setEnabled(enabled);
        unitsCB.setEnabled(enabled);
    }

    /**
     * Returns the current value from the numeric text field.
     */
    public String getValue() {
        return valueTF.getText();
    }

    /**
     * Sets the current value of the numeric text field.
     */
    public void setValue(String value) {
        valueTF.setText(value);
    }

    /**
     * Returns the current font that the numeric text field is using.
     */
    public Font getValueFont() {
        return valueTF.getFont();
    }

    /**
     * Sets the font that the numeric text field is using.
     */
    public void setValueFont(Font font) {
        valueTF.setFont(font);
    }

    /**
     * Gets the number of units in the list.
     */
    public int getUnitsCount() {
        return unitsCB.getItemCount();
    }

    /**
     * Returns the index of the currently selected unit
     */
    public int getUnitsIndex() {
        return unitsCB.getSelectedIndex();
    }

    /**
     * Returns the current units.
     */
    public String getUnits() {
        // Throws ClassCastException if the selected item isn't a String; null when nothing is
        // selected.
        return (String) unitsCB.getSelectedItem();
    }

    /**
     * Sets the selected units to the String specified by units.
     */
    public void setUnits(String units) {
        unitsCB.setSelectedItem(units);
    }

    /**
     * Adds a unit to the list
     */
    public void addUnits(String units) {
        unitsCB.addItem(units);
    }

    /**
     * Inserts a unit to the list
     */
    public void insertUnitsAt(String units, int index) {
        unitsCB.insertItemAt(units, index);
    }

    /**
     * Returns the current font that the units drop-down list is using.
     */
    public Font getUnitsFont() {
        return unitsCB.getFont();
    }

    /**
     * Sets the font that the units drop-down list is using.
     */
    public void setUnitsFont(Font font) {
        unitsCB.setFont(font);
    }

    /**
     * Adds an action listener.
     */
    public synchronized void addActionListener(ActionListener l) {
        // fireAction must use the same key to find these listeners.
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an action listener.
     */
    public synchronized void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Notify all action listeners that they have an action command.
     */
    public void fireAction() {
        ActionEvent e = new ActionEvent(this, 0,
                null);
        // getListeners returns a copy, so listeners added or removed during dispatch don't disturb
        // this loop.
        EventListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ActionListener) listeners[i]).actionPerformed(e);
        }
    }

    /**
     * When an action is performed on the text field.
     */
    public void actionPerformed(ActionEvent e) {
        fireAction();
    }

    /**
     * When the focus is gained on the text field.
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     * When the focus is lost from the text field.
     */
    public void focusLost(FocusEvent e) {
        fireAction();
    }

    /**
     * When an item is selected from the drop-down JComboBox.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            fireAction();
        }
    }

}
