// Stand-in for the host platform's open style of a page (client-side display settings).
package kd.bos.form;

public class OpenStyle {
    private ShowType showType;
    private ShowType clientShowType;
    private boolean noSwitchFocus;

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setClientShowType(ShowType clientShowType) {
        this.clientShowType = clientShowType;
    }

    public void setNoSwitchFocus(boolean noSwitchFocus) {
        this.noSwitchFocus = noSwitchFocus;
    }
}
