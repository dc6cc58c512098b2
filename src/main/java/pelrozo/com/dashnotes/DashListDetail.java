package pelrozo.com.dashnotes;

/**
 * Like DashList but with seven extra String slots. Every accessor only stores or returns its
 * field, accepts null and checks nothing.
 */
public class DashListDetail extends ReminderBase {
    /*
    * Objek data detail list dengan tujuh slot tambahan
    * */
	private String listDataJson;
    /**
     * Slots stay null until set. DashListsDbHelper reads and writes DashList, not this class, so
     * it has no columns for them.
     */
    private String slot1;
    private String slot2;
    private String slot3;
    private String slot4;
    private String slot5;
    private String slot6;
    private String slot7;

	@Override
	public int getId()
	{
		return this.id;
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

    public void setSlot1(String slot1)
    {
        this.slot1 = slot1;
    }

    public String getSlot1()
    {
        return this.slot1;
    }

    public void setSlot2(String slot2)
    {
        this.slot2 = slot2;
    }

    public String getSlot2()
    {
        return this.slot2;
    }

    public void setSlot3(String slot3)
    {
        this.slot3 = slot3;
    }

    public String getSlot3()
    {
        return this.slot3;
    }

    public void setSlot4(String slot4)
    {
        this.slot4 = slot4;
    }

    public String getSlot4()
    {
        return this.slot4;
    }

    public void setSlot5(String slot5)
    {
        this.slot5 = slot5;
    }

    public String getSlot5()
    {
        return this.slot5;
    }

    public void setSlot6(String slot6)
    {
        this.slot6 = slot6;
    }

    public String getSlot6()
    {
        return this.slot6;
    }

    public void setSlot7(String slot7)
    {
        this.slot7 = slot7;
    }

    public String getSlot7()
    {
        return this.slot7;
    }
}
