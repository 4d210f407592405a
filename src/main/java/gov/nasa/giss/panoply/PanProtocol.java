/*
 * Runs one side of a line-based handshake as a state machine: each processInput call answers the
 * peer's line and advances the state. The peer is greeted with "panoply" and asked for its
 * version. Only for "1.4" is it then asked for file paths, each opened as a dataset in the
 * DnvFrame window, until it declines to continue or sends "bye.".
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.io.File;

/**
 * <br>PanProtocol implements the client-server basic protocol
 *
 */

public class PanProtocol {

  private static final int WAITING  = 0;
  private static final int PROTOCOL = 1;
  private static final int VERSION  = 2;
  private static final int ASKFILE  = 3;
  private static final int ERROR    = 4;
  private static final int CONTINUE = 5;

  /**
   * State lives in the instance, so each conversation needs its own PanProtocol.
   */
  private int state = WAITING;
  private int fcount = 0;

  /**
   * Processes a command input from another application and returns the response.
   * @param input a command input. Pass null to get the initial output
   * @return the response to the input
   */

  public String processInput (String input) {
    String output = null;

    // "bye." is checked before the switch, so it ends the session from any state.
    if( input != null && input.equalsIgnoreCase("bye.") ){
      state = WAITING;
      output = "Bye.";
      return output;
    }      
		
    switch( state ){
      case WAITING:
        output = "panoply";
        state  = PROTOCOL;
        break;
      case PROTOCOL:
        output=  "version";
        state  = VERSION;
        break;
      case VERSION:
        if( input.equalsIgnoreCase("1.4") ){
          output = "filepath";
          state  = ASKFILE;
        }
       else{
         output = "Bye.";
         state = WAITING;
         }
       break;
      case ASKFILE:
        {
          DnvFrame f = DnvFrame.findFrame();
          if( NcFilenameFilter.isNetcdfName(input) ){
            try{
              f.addDataset(new File(input),true);
            }
            catch(Exception e){
               output = "Error opening "+input+". "+e.toString();
               // Leaves the switch before the state changes, so after an error the next line is
               // taken as another file path. A name that isNetcdfName rejects is handled the same
               // way.
               break;
            }
            f.repaint();
            f.setVisible(true);
            f.toFront();
            state = CONTINUE;
            output = "continue?";
          }
          else{
            output = "Error opening "+input+". No '.nc' filename extension.";
          }
        }
        break;
      case ERROR:
        output = "continue?";
        state = CONTINUE;
        break;
      case CONTINUE:
        // Any answer other than "y" (case ignored) ends the session.
        if( input.equalsIgnoreCase("y") ){
          output = "filepath";
          state  = ASKFILE;
        }
        else{
           output = "Bye.";
           state = WAITING;      
        }
        break;        
    }
    return output;
  } // end processInput

} // end class PanProtocol
