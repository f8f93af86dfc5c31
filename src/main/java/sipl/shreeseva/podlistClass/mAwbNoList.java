/*
 * Holds AwBNo, Pieces and Weight as strings. The fields are public and also have getters and
 * setters, so either route changes the same value. Pieces and weight stay unparsed text.
 */
package sipl.shreeseva.podlistClass;

public class mAwbNoList {
    public String getAwBNo() {
        return AwBNo;
    }

    public void setAwBNo(String awBNo) {
        AwBNo = awBNo;
    }

    public String getPieces() {
        return Pieces;
    }

    public void setPieces(String pieces) {
        Pieces = pieces;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String AwBNo;
    public String Pieces;
    public String Weight;
}
