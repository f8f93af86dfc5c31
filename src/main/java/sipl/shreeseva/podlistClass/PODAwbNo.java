/*
 * Public AwbNos and Scanner strings, with no accessors or defaults.
 */
package sipl.shreeseva.podlistClass;

public class PODAwbNo {
    public String AwbNos;
    public String Scanner;
}
