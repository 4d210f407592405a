package net.renvovel.gui;

import gov.nasa.giss.graphics.filters.DarkFilter;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * A pair of icon-only plus and minus buttons, optionally with a label between them, that fires
 * PLUS or MINUS action events to its listeners.
 */
public class JPlusMinus extends JPanel {
    // Axis direction.
    public static final int X_AXIS = BoxLayout.X_AXIS;
    public static final int Y_AXIS = BoxLayout.Y_AXIS;

    // Action commands.
    public static final int PLUS 	= 2000;
    /**
     * These serve both as button IDs and as the ActionEvent id, with commands "plus" and "minus".
     */
    public static final int MINUS 	= 2001;

    // Static insets used for buttons.
    private static final Insets NO_MARGIN		= new Insets(0, 0, 0, 0);

    // Toolkit for image filtering and display.
    private static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();

    // Icon images that should be shared by all instances of JPlusMinus.
    private static ImageIcon plusIcon;
    private static ImageIcon minusIcon;

    // Actions for the plus and minus buttons.
    private Action plusAction;
    private Action minusAction;

    // Enabled states.
    private boolean plusEnabled = true;
    private boolean minusEnabled = true;

    // Listeners.
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Creates a new <CODE>JPlusMinus</CODE>. The default direction is
     * the horizontal (<CODE>X_AXIS</CODE>).
     */
    public JPlusMinus() {
        this( X_AXIS, 2, null );
    }

    /**
     * Creates a new <CODE>JPlusMinus</CODE>. The default direction is
     * the horizontal (<CODE>X_AXIS</CODE>).
     *
     * @param name Text to be displayed between the plus and minus buttons
     */
    public JPlusMinus( String name ) {
        this( X_AXIS, 2, name );
    }

    /**
     * Creates a new <CODE>JPlusMinus</CODE> with the indicated
     * direction.
     *
     * @param axis One of the following constant values:
     * <ul>
     *  <li>JPlusMinus.X_AXIS</li>
     *  <li>JPlusMinus.Y_AXIS</li>
     * </ul>
     *
     * @param gap Number of pixels between the plus and minus buttons
     */
    public JPlusMinus( int axis, int gap ) {
        this( axis, gap, null );
    }

    /**
     * Creates a new <CODE>JPlusMinus</CODE> with the indicated
     * direction.
     *
     * @param axis One of the following constant values:
     * <ul>
     *  <li>JPlusMinus.X_AXIS</li>
     *  <li>JPlusMinus.Y_AXIS</li>
     * </ul>
     *
     * @param gap Number of pixels between the plus and minus buttons
     *
     * @param name Text to be displayed between the plus and minus buttons
     */
    public JPlusMinus( int axis, int gap, String name ) {
        // Set up the layout.
        setLayout( new BoxLayout( this, axis ) );

        // Ensure that icons are loaded.
        if( plusIcon == null ) {
            // Loaded by the first instance and shared by all later ones. Only plusIcon is tested
            // because both are set together. Resources resolve relative to this class's package,
            // under gfx/.
            plusIcon    = new ImageIcon(
                    JPlusMinus.class.getResource("gfx/plusbutton.png") );
            minusIcon   = new ImageIcon(
                    JPlusMinus.class.getResource("gfx/minusbutton.png") );
        }

        // Generate actions.
        plusAction	= new PlusAction( this );
        minusAction = new MinusAction( this );

        // Generate the buttons using the actions.
        JButton plusButton  = new WidgetButton( this, plusAction, plusIcon );
        // Each instance has its own actions, and each button's enabled state follows its action.
        JButton minusButton = new WidgetButton( this, minusAction, minusIcon );

        // Add the components using glue to maintain the alignment.
        switch( axis ) {
            // Only Y_AXIS selects the vertical arrangement, which omits the name label; every
            // other axis value gets the horizontal one. Glue on both ends keeps the buttons
            // centered.
            case( Y_AXIS ):
                add( Box.createVerticalGlue() );
                add( plusButton );
                add( Box.createVerticalStrut( gap ) );
                add( minusButton );
                add( Box.createVerticalGlue() );
                break;
            default:
                add( Box.createHorizontalGlue() );
                add( plusButton );
                add( Box.createHorizontalStrut( gap ) );

                if( name != null ) {
                    add( new JLabel( name ) );
                    add( Box.createHorizontalStrut( gap ) );
                }

                add( minusButton );
                add( Box.createHorizontalGlue() );
                break;
        }
    }

    /**
     * Gets the enabled state of the widget.
     *
     * @return A boolean value of <CODE>true</CODE> if the widget is
     * enabled, <CODE>false</CODE> otherwise.
     */
    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /**
     * Sets the enabled state of the widget. The plus and minus buttons may be
     * disabled individually. See {@link #isIconEnabled(int)} and
     * {@link #setIconEnabled(int, boolean)}.
     *
     * @param enabled A boolean value of <CODE>true</CODE> to enabled the widget,
     * <CODE>false</CODE> otherwise.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        // plusEnabled and minusEnabled are left untouched when disabling, so re-enabling restores
        // each button's own setting.
        if( enabled ) {
            plusAction.setEnabled( plusEnabled );
            minusAction.setEnabled( minusEnabled );
        } else {
            plusAction.setEnabled( false );
            minusAction.setEnabled( false );
        }
    }

    /**
     * Gets the enabled state of the plus or minus buttons.
     *
     * @param iconID The icon ID must be one of the following:
     * <ul>
     *  <li>PLUS if the plus button is to be queried</li>
     *  <li>MINUS if the minus button is to be queried</li>
     * </ul>
     *
     * @return A boolean value of <CODE>true</CODE> if the indicated button is
     * enabled, <CODE>false</CODE> otherwise.
     */
    public boolean isIconEnabled( int iconID ) {
        // Reports the per-button setting, which stays true while the whole widget is disabled.
        if( iconID != PLUS && iconID != MINUS ) {
            throw new IllegalArgumentException( "Invalid icon ID.");
        }

        if( iconID == PLUS ) {
            return plusEnabled;
        } else if( iconID == MINUS ) {
            return minusEnabled;
        } else {
            return false;
        }
    }

    /**
     * Sets the enabled state of the plus or minus button.
     *
     * @param iconID The icon ID must be one of the following:
     * <ul>
     *  <li>PLUS if the plus button is to be affected</li>
     *  <li>MINUS if the minus button is to be affected</li>
     * </ul>
     *
     * @param enabled A boolean value of <CODE>true</CODE> to enable the
     * indicated button, or <CODE>false</CODE> otherwise.
     *
     * @throws IllegalArgumentException If the icon ID is neither
     * <CODE>PLUS</CODE> nor <CODE>MINUS</CODE>.
     */
    public void setIconEnabled( int iconID, boolean enabled ) {
        if( iconID != PLUS && iconID != MINUS ) {
            throw new IllegalArgumentException( "Invalid icon ID.");
        }

        if( iconID == PLUS ) {
            plusEnabled = enabled;
            plusAction.setEnabled( plusEnabled && isEnabled() );
        } else if( iconID == MINUS ) {
            minusEnabled = enabled;
            minusAction.setEnabled( minusEnabled && isEnabled() );
        }
    }

    /**
     * Adds an <CODE>ActionListener</CODE> to the widget.
     *
     * @param l An instance of <CODE>ActionListener</CODE>
     */
    public synchronized void addActionListener( ActionListener l ) {
        // Listeners are keyed under the ActionListener class, which fireAction also uses.
        listenerList.add( ActionListener.class, l );
    }

    /**
     * Removes an <CODE>ActionListener</CODE> from the widget.
     *
     * @param l An instance of <CODE>ActionListener</CODE>
     */
    public synchronized void removeActionListener( ActionListener l ) {
        listenerList.remove( ActionListener.class, l );
    }

    /**
     * Causes an action event to be fired to all listeners that implement
     * <CODE>ActionListener</CODE>.
     *
     * @param actionID Either <CODE>PLUS</CODE> or <CODE>MINUS</CODE>
     * to indicate what action was performed.
     *
     * @throws IllegalArgumentException if the action ID is not valid.
     */
    private void fireAction( int actionID ) {
        // Called only from PlusAction and MinusAction, with PLUS or MINUS.
        ActionEvent e;
        if( actionID == PLUS ) {
            e = new ActionEvent( this, PLUS, "plus" );
        } else if( actionID == MINUS ) {
            e = new ActionEvent( this, MINUS, "minus" );
        } else {
            throw new IllegalArgumentException( "Invalid icon ID.");
        }


        // getListeners returns a copy, so listeners added or removed during dispatch don't disturb
        // this loop.
        EventListener[] listeners
        = listenerList.getListeners(
                ActionListener.class );

        for( int i = 0; i < listeners.length; i++ ) {
            ((ActionListener)listeners[i]).actionPerformed(e);
        }
    }

    /**
     * Icon-only button with no border or fill; the pressed and selected states show a darker icon.
     */
    static class WidgetButton extends JButton {
        private final JPlusMinus owner;

        WidgetButton( JPlusMinus owner, Action action, ImageIcon icon ) {
            this.owner = owner;

            // setAction copies the action's properties, including its name as text, so the icon
            // and text set after it override them.
            setAction( action );
            setIcon( icon );

            // Clears the "Add" or "Subtract" text the action supplied, leaving only the icon.
            setText( null );
            setMargin( NO_MARGIN );

            setBorderPainted( false );
            setContentAreaFilled( false );
            setRolloverEnabled( true );

            // Create pressed icon.
            Image pImage = TOOLKIT.createImage(
                    new FilteredImageSource(
                            icon.getImage().getSource(),
                            new DarkFilter( 33 ) ) );

            // A darkened copy of the icon made through DarkFilter; icon must not be null.
            ImageIcon pIcon = new ImageIcon(pImage);
            setSelectedIcon(pIcon);
            setPressedIcon(pIcon);
        }
    }

    /**
     * Fires PLUS on its owner; "Add" is the action name, cleared from the button text.
     */
    static class PlusAction extends AbstractAction {
        private final JPlusMinus owner;

        PlusAction( JPlusMinus owner ) {
            super( "Add" );
            this.owner = owner;
        }

        public void actionPerformed( ActionEvent e ) {
            owner.fireAction( PLUS );
        }
    }

    /**
     * Fires MINUS on its owner.
     */
    static class MinusAction extends AbstractAction {
        private final JPlusMinus owner;

        MinusAction( JPlusMinus owner ) {
            super( "Subtract" );
            this.owner = owner;
        }

        public void actionPerformed( ActionEvent e ) {
            owner.fireAction( MINUS );
        }
    }

}
