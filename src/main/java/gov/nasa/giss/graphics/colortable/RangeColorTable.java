/*
 * Lets a color table report the data range its colors were made for.
 */
package gov.nasa.giss.graphics.colortable;

/**
 * A color table whose colors span a data range given by the table itself.
 */
public interface RangeColorTable {

    public double getRangeMinimum();

    public double getRangeMaximum();
}
