/*
 * Mutable holder for a host's id, name and State, filled through setters or, for the id only,
 * through the second constructor. Nothing is validated, so any field may be null.
 */
package in.fortytwo42.enterprise.extension.core;

import in.fortytwo42.enterprise.extension.enums.State;

public class Host {

    public Host() {
        super();
    }
    private String hostId;
    private String hostName;
    private State hostState;

    public String getHostId() {
        return hostId;
    }

    public String getHostName() {
        return hostName;
    }

    public State getHostState() {
        return hostState;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setHostState(State hostState) {
        this.hostState = hostState;
    }

    public Host(String hostId) {
        super();
        this.hostId = hostId;
    }

}
