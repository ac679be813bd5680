/*
 * Read-only class data with its grade and feature list. id is boxed, so a missing id is null, and
 * a missing list stays null rather than empty.
 */
package app.bridarix.com.e4e.models.user;

import java.util.List;

public class Classes {

    private Integer id;
    private String name;
    private Grade grade;
    private List<FeaturesList> featuresList;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Grade getGrade() {
        return grade;
    }

    public List<FeaturesList> getFeaturesList() {
        return featuresList;
    }

    /**
     * Nested so a grade carries only its name.
     */
    public static class Grade {

        private String name;

        public String getName() {
            return name;
        }
    }
}
