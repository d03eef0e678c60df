/*
 * Field bag for one card; the adapters read only title and imgURL.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

public class CardData {
    protected int srNo;
    protected String title;
    protected String id;
    protected String imgURL;
}
