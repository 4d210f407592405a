package gov.nasa.giss.panoply;

/** Implemented by classes that read the settings; the shared constants come from PanConstants. */
public interface PropertyNames extends PanConstants {
}
