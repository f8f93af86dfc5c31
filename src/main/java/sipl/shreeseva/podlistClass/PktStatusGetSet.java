/*
 * Holds a packet status code and its description as strings, set and read through Set/Get methods;
 * both fields start null.
 */
package sipl.shreeseva.podlistClass;

public class PktStatusGetSet {
    String PktStatus;
    String PktStatusDesc;

    public void SetPktStatus(String pktStatus){
        this.PktStatus = pktStatus;
    }
    public String GetPktStatus(){
        return PktStatus;
    }

    public void SetPktStatusDesc(String pktStatusDesc){
        this.PktStatusDesc = pktStatusDesc;
    }
    public String GetPktStatusDesc(){
        return this.PktStatusDesc;
    }
}
