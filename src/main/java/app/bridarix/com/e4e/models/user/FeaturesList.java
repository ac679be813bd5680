/*
 * One feature entry carrying only a boxed id, which is null when the data lacks it.
 */
package app.bridarix.com.e4e.models.user;

public class FeaturesList {

    private Integer id;

    public Integer getId() {
        return id;
    }
}
