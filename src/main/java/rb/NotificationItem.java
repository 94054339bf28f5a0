/*
 * A plain holder with one getter and one setter for each field and no checks, filled from a
 * noti_cal row plus its mark state.
 */
package rb;

/** One stored notification (a noti_cal row) and whether it is marked, as the search list shows it. */
public class NotificationItem {
    private int id;
    private String title;
    private String message;
    private String type;
    /**
     * ST_Activity sets isclose to 1 once the notification is opened in full.
     */
    private int isClose;
    /**
     * ST_Activity shows bm, not title, as the heading of the full view.
     */
    private String bm;
    /**
     * In the full view a url longer than 5 characters is loaded as the picture; a shorter or null
     * one hides the image.
     */
    private String url;
    private String ntype;
    private int mark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNtype() {
        return ntype;
    }

    public void setNtype(String ntype) {
        this.ntype = ntype;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
