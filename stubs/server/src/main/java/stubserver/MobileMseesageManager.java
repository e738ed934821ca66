/*
 * Stand-in for the app's servers: destination "mobileMseesageManager" of the site server
 * (handing a web visitor to another agent, an agent's time online). See StubServer.
 */
package stubserver;

public class MobileMseesageManager {
    private final ImHost im;

    public MobileMseesageManager(ImHost im) {
        this.im = im;
    }

    /** The visitor customerId goes from fromAgentId to toAgentId (ImHost.transfer); false if refused. */
    public Boolean sendZhuanJieMsg(String fromAgentId, String customerId, String toAgentId) {
        return im.transfer(fromAgentId, customerId, toAgentId);
    }

    /** The agent's time online, in ms. */
    public Long getOnlineTime(String agentId) {
        return im.onlineTime(agentId);
    }
}
