/*
 * Field bag for one match card; CardAdapterMatches copies all seven strings into TextViews.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

public class CardDataSmall {
    protected String teamA;
    protected String teamB;
    protected String teamAscore;
    protected String teamBscore;
    protected String subText;
    protected String teamAcontent;
    protected String teamBcontent;
}
