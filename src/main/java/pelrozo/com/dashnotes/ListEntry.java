/*
 * Holds one entry of a list. The item id and title are fixed by the three-argument constructor,
 * and only the label can be changed later. The no-argument constructor leaves the id at 0 and the
 * texts null.
 */
package pelrozo.com.dashnotes;

public class ListEntry {
    /*
    * Satu entri di dalam list
    * */
    private int itemId;
    private String title;
    private String label;

    public ListEntry() {

    }

    public ListEntry(int itemId, String title, String label) {
        this.itemId = itemId;
        this.title = title;
        this.label = label;
    }

    public int getItemId() {
        return itemId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

}
