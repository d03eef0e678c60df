/*
 * One squad row's number, name and title, shown by SquadListAdapter.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

public class SquadData {
    public String playerNo;
    public String playerTitle;
    public String playerName;
}
