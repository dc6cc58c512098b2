/*
 * Holds one list as plain fields. The id, title, color, modification date and time and lock flag
 * come from ReminderBase, and listDataJson is the only field of its own. DashListsDbHelper copies
 * these fields to and from the dashlists columns one for one. The accessors check nothing, so null
 * passes straight through to the database.
 */
package pelrozo.com.dashnotes;

public class DashList extends ReminderBase {
    /*
    * Objek data dari sebuah list
    * */
    private String listDataJson;

    @Override
    public int getId()
	{
		return id;
	}

    @Override
	public void setId(int id)
	{
		this.id = id;
	}

    @Override
	public void setTitle(String title)
	{
		this.title = title;
	}

    @Override
	public String getTitle()
	{
		return this.title;
	}

    /**
     * Stored as the listdatajson TEXT column; this class never parses it.
     */
    public void setListDataJson(String listDataJson) {this.listDataJson = listDataJson; }

    public String getListDataJson() { return this.listDataJson;}

    @Override
	public void setColor(String color)
	{
		this.color = color;
	}

    @Override
	public String getColor()
	{
		return this.color;
	}

    @Override
	public void setModifiedDate(String modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}

    @Override
	public String getModifiedDate()
	{
		return this.modifiedDate;
	}

    @Override
	public void setModifiedTime(String modifiedTime)
	{
		this.modifiedTime = modifiedTime;
	}

    @Override
	public String getModifiedTime()
	{
		return this.modifiedTime;
	}

    @Override
	public void setLocked(String locked)
	{
		this.locked = locked;
	}
	
	@Override
	public String getLocked()
	{
		return this.locked;
	}
}
