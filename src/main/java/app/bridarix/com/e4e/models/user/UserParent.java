package app.bridarix.com.e4e.models.user;

import java.util.List;

public class UserParent {

    private Integer id;
    private List<StudentsList> studentsList;

    public Integer getId() {
        return id;
    }

    public List<StudentsList> getStudentsList() {
        return studentsList;
    }
}
