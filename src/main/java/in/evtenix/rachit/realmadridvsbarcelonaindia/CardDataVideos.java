/*
 * Field bag for one video card; CardAdapterVideos uses title and vidID.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

public class CardDataVideos {

    protected String title;
    protected String vidID;
    protected String vidImg;


}
