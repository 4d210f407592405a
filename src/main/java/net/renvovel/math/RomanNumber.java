package net.renvovel.math;

/**
 * This is the class which presents a RomanNumber. A RomanNumber can only be
 * positive, non-zero. Due to the way Roman Numerals are formed, there is an upper
 * limit to what can be roman numerised. For the purpose of this class, the limit
 * is 3999 or MMMCMXCIX. This is defined in MAX_VALUE. The MIN_VALUE is
 * obviously 1. If the value given to a numeric constructor is not in the range
 * MIN_VALUE to MAX_VALUE inclusive, an IllegalArgumentException is thrown.
 *
 * A RomanNumber cannot have decimal values.
 *
 * The String value is parsed as an int; the numerals must be upper case.
 *
 * Because all number classes extend Number, this class provides methods for
 * converting the roman numeral to other primitive types.
 *
 * Arithmetic can be done by using the primitive representations and then
 * re-instantiating this RomanNumber with the result.
 */
public class RomanNumber extends Number implements Comparable, Cloneable
{
    private int value;
    public static final int MAX_VALUE = 3999;
    public static final int MIN_VALUE = 1;

    // Initialised as {1, 4, 5, 9, 10, ..., 1000}
    private static final int[] RN_VALUE =  { 1, 4, 5, 9, 10, 40, 50, 90, 100, 400, 500, 900, 1000 };
    // Initialised as {I, IV, V, IX, X, XL, L, XC, C, CD, D, CM, M}
    private static final String[] RN_STRING = 
        { "I", "IV", "V", "IX", "X", "XL", "L", "XC", "C", "CD", "D", "CM", "M" };
    // Initialised as {3, 4, 8, 9, 39, 49, 89, 99, 399, 499, 899, 999, 3999}
    private static final int[] RN_MAX_VAL = { 3, 4, 8, 9, 39, 49, 89, 99, 399, 499, 899, 999, 3999 };


    public RomanNumber (long v) throws IllegalArgumentException 
    {
        setValue(v);
    }

    public RomanNumber (int v) throws IllegalArgumentException
    {
        setValue(v);
    }

    public RomanNumber (short v) throws IllegalArgumentException
    {
        setValue(v);
    }

    public RomanNumber (byte v) throws IllegalArgumentException
    {
        setValue(v);
    }

    /**
     * The value from parseInt goes through setValue, so an empty String, which parses to 0,
     * throws IllegalArgumentException.
     */
    public RomanNumber (String v) throws NumberFormatException
    {
        setValue(parseInt(v));
    }

    /**
     * This method is used to determine if the String <b>v</b> is a valid roman
     * numeral, and if it is, determine and return the int value for that
     * roman numeral.
     * 
     * An empty String yields 0.
     * @param v     a String holding a roman numeral
     * @return      the resultant int 
     * @exception NumberFormatException
     *              thrown if the String is not a valid roman numeral,
     *              or if it contains any single character which is not
     *              a roman numeral. (Including spaces)
     */ 
    public static int parseInt (String v) throws NumberFormatException
    {
        int 
            intval = 0;

        for (int i=0; i<RN_VALUE.length; i++)
        {
           // for each string in the RN_STRING array 
           while (v.endsWith(RN_STRING[i])) 
           {
                 // if the value ends with that string then increment the value
                 // by the RN_VALUE of the string and chop that string off of
                 // the value
                 intval += RN_VALUE[i];
                 v = v.substring(0, v.length()-RN_STRING[i].length());
                 if (intval > RN_MAX_VAL[i])
                    throw new NumberFormatException("Invalid roman numeral.");
            }
        }
        // Leftover characters were never matched: lower case, spaces, or a smaller numeral in
        // front of one it cannot precede. "IL" strips L to 50 and leaves "I", so it throws.
        if (v.length() > 0)
            throw new NumberFormatException("Invalid roman numeral.");

        return intval; 
    }

    private void setValue(long v)
    {
        if (v < MIN_VALUE || v > MAX_VALUE)
            throw new IllegalArgumentException("value is out of bounds");
        value = (int)v;
    }

    public String romanValue()
    {
        String
            romanVal = "";
        int 
            valueLeft = value;

        // Greedy from the largest value down, so the two-letter tokens give subtractive forms.
        // 1994 gives M (1000), CM (900), XC (90), IV (4), which is MCMXCIV.
        for (int i=RN_VALUE.length-1; i>=0; i--) 
        {
            while (RN_VALUE[i] <= valueLeft) 
            {
                // While the RN_VALUE[i] is <= to the value to convert then
                // append the RN_STRING[i] and subtract the RN_VALUE[i] from the
                // value to be converted
                romanVal += RN_STRING[i];
                valueLeft -= RN_VALUE[i];
            }
        }
        return romanVal; 
    }

    public double doubleValue() { return value; }
    public float floatValue() { return value; }
    public int intValue() { return value; }
    public long longValue() { return value; }

    /**
     * Accepts any Number and compares through intValue, so a fractional part is dropped: Double
     * 5.7 compares equal to V. A non-Number throws ClassCastException.
     */
    public int compareTo (Object o) throws ClassCastException
    {
        Number
            n = (Number)o;

        if (value < n.intValue()) 
            return -1;
        else if (value == n.intValue()) 
            return 0;
        else 
            return 1;
    }

    public String toString() { return romanValue(); }

    /**
     * True for any Number whose intValue matches, e.g. Integer 5 equals V. A non-Number throws
     * ClassCastException.
     */
    public boolean equals(Object o) throws ClassCastException
    {
        Number
            n = (Number)o;

        if (n.intValue() == value) 
            return true;
        else 
            return false;
    }

    public int hashCode() { return value; }

    public Object clone() { return new RomanNumber(value); }
}
