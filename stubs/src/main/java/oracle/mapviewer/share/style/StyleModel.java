/*
 * Stand-in for the map library's style models: the data of a named rendering style.
 */
package oracle.mapviewer.share.style;

/**
 * A named style.
 */
public class StyleModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
