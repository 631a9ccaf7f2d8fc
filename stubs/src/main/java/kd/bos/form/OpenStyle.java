// Stand-in for the host platform's open style of a page: client-side display settings, not kept, as the
// stand-in has no client.
package kd.bos.form;

public class OpenStyle {
    public void setShowType(ShowType showType) {
    }

    public void setClientShowType(ShowType clientShowType) {
    }

    public void setNoSwitchFocus(boolean noSwitchFocus) {
    }
}
