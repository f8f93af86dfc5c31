package sipl.shreeseva.podlistClass;

public class PktStatusGetSet {
    String PktStatus;
    String PktStatusDesc;

    /**
     * Stores its argument into PktStatus whatever the parameter is called. SetPktStatusDesc
     * likewise stores into PktStatusDesc.
     */
    public void SetPktStatus(String awbno){
        this.PktStatus = awbno;
    }
    public String GetPktStatus(){
        return PktStatus;
    }

    public void SetPktStatusDesc(String packet){
        this.PktStatusDesc = packet;
    }
    public String GetPktStatusDesc(){
        return this.PktStatusDesc;
    }
}
