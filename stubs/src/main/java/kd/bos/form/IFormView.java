// Stand-in for the host platform's form view interface: what plug-ins may ask of the page they serve.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    /** The form id the page was opened with. */
    String getEntityId();

    String getPageId();

    IDataModel getModel();

    IPageCache getPageCache();

    /** The control of that key, or null when the layout lacks it. */
    <T extends Control> T getControl(String key);

    IFormView getParentView();

    /** Another open page, or null when it is gone. */
    IFormView getView(String pageId);

    void showForm(FormShowParameter parameter);

    void close();

    /** The data the opener's close callback gets when this page closes. */
    void returnDataToParent(Object data);

    OperationResult invokeOperation(String operateKey);

    void sendFormAction(IFormView view);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showMessage(String message);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void updateView(String key);
}
