/*
 * Holds the fields every reminder shares (title, color, lock flag, and last-modified date and
 * time) and orders reminders by that modified moment. Natural ordering goes through compareTo,
 * which casts its argument and passes it to compareByModified, so an ascending sort puts the
 * earliest change first.
 */
package pelrozo.com.dashnotes;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ReminderBase implements Comparable{
    int id;
    String title;
    String color;
    String modifiedDate;
    String modifiedTime;
    String locked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getLocked() {
        return locked;
    }

    @Override
    public int compareTo(Object o) {
        // An argument that isn't a ReminderBase throws ClassCastException here.
        ReminderBase note = (ReminderBase) o;
        return this.compareByModified(note);
    }

    public int compareByModified(ReminderBase reminder) {
        // Parses strings like "05/03/24 @09:30": dd/MM/yy, then an HH hour (0 to 23, as the
        // screens store it) and minutes after the literal "@".
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy '@'HH:mm");

        // Example: "05/03/24" and "09:30" join to "05/03/24 @09:30", and compared with "05/03/24
        // @10:00" the result is negative. A null date or time gives text such as "null @09:30",
        // which fails to parse.
        String d1 = this.getModifiedDate() + " @" + this.getModifiedTime();
        String d2 = reminder.getModifiedDate() + " @" + reminder.getModifiedTime();

        try {
            return formatter.parse(d1).compareTo(formatter.parse(d2));
        } catch (ParseException e) {
            // A parse failure becomes an unchecked exception, so one bad date stops a whole sort.
            throw new IllegalArgumentException(e);
        }
    }

}
