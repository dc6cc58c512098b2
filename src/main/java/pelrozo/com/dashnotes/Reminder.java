/*
 * Holds one reminder: the fields ReminderBase shares plus a ring time, a ring date, three on/off
 * settings and a notification id, all stored as given with no checks. ReminderDatabase copies each
 * field to and from one table row and keeps the settings as strings such as "false".
 */
package pelrozo.com.dashnotes;

public class Reminder extends ReminderBase{
    private String ringTime;
    private String ringDate;
    private String showPersistentNotification;
    private String shouldVibrate;
    private String playSound;
    /**
     * Zero until set; the database read also falls back to zero when the stored value can't be
     * parsed.
     */
    private int notificationId;

    public void setNotificationId(int notificationId){
        this.notificationId = notificationId;
    }

    public void setRingTime(String ringTime) {
        this.ringTime = ringTime;
    }

    public String getRingTime() {
        return ringTime;
    }

    public void setRingDate(String ringDate) {
        this.ringDate = ringDate;
    }

    public String getRingDate() {
        return ringDate;
    }

    public void setShowPersistentNotification(String showPersistentNotification) {
        this.showPersistentNotification = showPersistentNotification;
    }

    public String getShowPersistentNotification() {
        return showPersistentNotification;
    }

    public void setShouldVibrate(String shouldVibrate) {
        this.shouldVibrate = shouldVibrate;
    }

    public String getShouldVibrate() {
        return shouldVibrate;
    }

    public void setPlaySound(String playSound){
        this.playSound = playSound;
    }

    public String getPlaySound(){
        return playSound;
    }
    public int getNotificationId(){
        return notificationId;
    }

}
