/*
 * Holds an AwbNo string and an isChecked selection flag.
 */
package sipl.shreeseva.podlistClass;

public class ClientAwbNoModel {
    public String AwbNo;
    public boolean isChecked;
}
