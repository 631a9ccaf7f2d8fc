// Replacement for the maker's type-select page styles: the event code tells the page which chooser it is.
package kd.wtc.wtbs.common.components;

public enum TypeSelCusStyleEnum {
    SUPSIGN("supsign");

    private final String event;

    TypeSelCusStyleEnum(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
