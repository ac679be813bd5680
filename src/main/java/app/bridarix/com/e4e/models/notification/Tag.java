/*
 * Read-only id and name pair; the primitive id reads 0 when the data lacks it.
 */
package app.bridarix.com.e4e.models.notification;

public class Tag {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
