package pelrozo.com.dashnotes;

/**
 * One note: the ReminderBase fields plus its text size, body, image flag, format ranges and audio
 * length, all as Strings. Every accessor only stores or returns its field, accepts null and checks
 * nothing.
 */
public class DashListDetail extends ReminderBase {
    /*
    * Objek data detail list dengan tujuh slot tambahan
    * */
	private String textSize;
    /**
     * These stay null until set. DashListsDbHelper reads and writes DashList, not this class, so
     * it has no columns for them.
     */
    private String body;
    private String hasImage;
    private String bold;
    private String italic;
    private String strikethrough;
    private String audioLength;
    private String highlight;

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

    public void setTextSize(String textSize) {this.textSize = textSize; }

    public String getTextSize() { return this.textSize;}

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

    public void setBody(String body)
    {
        this.body = body;
    }

    public String getBody()
    {
        return this.body;
    }

    public void setHasImage(String hasImage)
    {
        this.hasImage = hasImage;
    }

    public String getHasImage()
    {
        return this.hasImage;
    }

    public void setBold(String bold)
    {
        this.bold = bold;
    }

    public String getBold()
    {
        return this.bold;
    }

    public void setItalic(String italic)
    {
        this.italic = italic;
    }

    public String getItalic()
    {
        return this.italic;
    }

    public void setStrikethrough(String strikethrough)
    {
        this.strikethrough = strikethrough;
    }

    public String getStrikethrough()
    {
        return this.strikethrough;
    }

    public void setAudioLength(String audioLength)
    {
        this.audioLength = audioLength;
    }

    public String getAudioLength()
    {
        return this.audioLength;
    }

    public void setHighlight(String highlight)
    {
        this.highlight = highlight;
    }

    public String getHighlight()
    {
        return this.highlight;
    }
}
