// Stand-in for the host platform's mobile show parameter; its display flags are client params.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
    public void setLocate(boolean locate) {
        setClientParam("locate", locate);
    }

    public void setDebugModel(boolean debugModel) {
        setClientParam("debugModel", debugModel);
    }

    public void setShowTitle(boolean showTitle) {
        setClientParam("showTitle", showTitle);
    }

    public void setShowClose(boolean showClose) {
        setClientParam("showClose", showClose);
    }
}
