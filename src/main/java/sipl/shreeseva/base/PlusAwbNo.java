/*
 * Mutable record of an AwbNo with its Scanner, Weight and Pieces strings and a check flag.
 */
package sipl.shreeseva.base;

public class PlusAwbNo
{
    public String AwbNo;
    public String Scanner;
    public String Weight;
    public String Pieces;
    public boolean check;

}
