/*
 * Read-only parent account data with a boxed id, a name and the children as StudentsList entries;
 * a missing list stays null.
 */
package app.bridarix.com.e4e.models.user;

import java.util.List;

public class UserParent {

    private Integer id;
    private String name;
    private List<StudentsList> studentsList;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<StudentsList> getStudentsList() {
        return studentsList;
    }
}
