/*
 * Sorts agents whose getCached() is true ahead of the others.
 */
package app.account;

import java.util.Comparator;

public class AgentComparator implements Comparator<Agent> {
    @Override
    public int compare(Agent p1, Agent p2) {
        return Boolean.compare(p2.getCached(), p1.getCached());
    }
}
