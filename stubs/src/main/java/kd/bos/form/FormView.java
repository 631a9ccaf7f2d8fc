// Stand-in for the host platform's form view, with the host's driver for it: opens a form from its
// metadata (plugins=, controls=key:Type, default.<field>=value), fires the plug-in events, keeps the
// page state (visible/enabled, cache, messages, child pages) and performs the user's steps.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.FormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateTimeEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListView;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormView implements IFormView {
    private static final Map<String, FormView> PAGES = new ConcurrentHashMap<>();
    private static final AtomicLong PAGE_IDS = new AtomicLong();

    private final FormView parent;
    private final FormShowParameter param;
    private final String pageId = "page" + PAGE_IDS.incrementAndGet();
    private final FormDataModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> state = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<FormView> shownForms = new ArrayList<>();
    private ConfirmCallBackListener pendingConfirm;
    private Object returnData;
    private boolean closed;

    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            if (value == null) {
                cache.remove(key);
            } else {
                cache.put(key, value);
            }
        }
    };

    protected FormView(FormView parent, FormShowParameter param) {
        this.parent = parent;
        this.param = param;
        if (param.getAppId() == null && parent != null) {
            param.setAppId(parent.param.getAppId());
        }
        model = new FormDataModel(new DynamicObject(EntityMetadataCache.getDataEntityType(param.getFormId())),
                this::firePropertyChanged);
    }

    /** Host side: opens a root page (a ListView when the form's metadata says list=true). */
    public static FormView open(FormShowParameter param) {
        return create(null, param).start();
    }

    private static FormView create(FormView parent, FormShowParameter param) {
        boolean list = Boolean.parseBoolean(EntityMetadataCache.getMetadata(param.getFormId()).getProperty("list"));
        return list ? new ListView(parent, param, Collections.emptyList()) : new FormView(parent, param);
    }

    private FormView start() {
        PAGES.put(pageId, this);
        for (String className : EntityMetadataCache.getList(getEntityId(), "plugins")) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + className, e);
            }
        }
        for (String control : EntityMetadataCache.getList(getEntityId(), "controls")) {
            String[] parts = control.split(":");
            controls.put(parts[0], newControl(parts[0], parts.length > 1 ? parts[1] : "Control"));
        }
        fire(p -> p.preOpenForm(new PreOpenFormEventArgs(this, param)));
        fire(p -> p.registerListener(new EventObject(this)));
        bindData();
        fire(p -> p.beforeBindData(new EventObject(this)));
        fire(p -> p.afterBindData(new EventObject(this)));
        return this;
    }

    private Control newControl(String key, String type) {
        switch (type) {
            case "Control":
                return new Control(key, this);
            case "Label":
                return new Label(key, this);
            case "CardEntry":
                return new CardEntry(key, this);
            case "FieldEdit":
                return new FieldEdit(key, this);
            case "DateTimeEdit":
                return new DateTimeEdit(key, this);
            case "BasedataEdit":
                return new BasedataEdit(key, this);
            default:
                throw new IllegalArgumentException(getEntityId() + ": unknown control type " + type);
        }
    }

    /** Loads the bill of the pk given, else creates a new one. */
    protected void bindData() {
        Object pk = param instanceof BillShowParameter ? ((BillShowParameter) param).getPkId() : null;
        if (pk != null) {
            fire(p -> p.loadData(new LoadDataEventArgs(this)));
            String entityId = EntityMetadataCache.getEntityId(getEntityId());
            DynamicObject data = DataStore.load(entityId, pk);
            if (data == null) {
                throw new IllegalArgumentException("no " + entityId + " with id " + pk);
            }
            model.setDataEntity(data);
        } else {
            model.setDataEntity(newData());
            fire(p -> p.afterCreateNewData(new EventObject(this)));
        }
    }

    /** A new object: one empty row per entry, billstatus A, and the form's default.<field> values. */
    private DynamicObject newData() {
        DynamicObject data = new DynamicObject(EntityMetadataCache.getDataEntityType(getEntityId()));
        for (DynamicProperty property : data.getDataEntityType().getProperties()) {
            if (property.getKind() == DynamicProperty.Kind.ENTRY) {
                data.getDynamicObjectCollection(property.getName()).addNew();
            }
        }
        if (data.containsProperty("billstatus")) {
            data.set("billstatus", "A");
        }
        Properties meta = EntityMetadataCache.getMetadata(getEntityId());
        for (String key : meta.stringPropertyNames()) {
            if (key.startsWith("default.")) {
                data.set(key.substring("default.".length()), meta.getProperty(key));
            }
        }
        return data;
    }

    /** Reloads the shown bill from the store. */
    protected void refresh() {
        long id = model.getDataEntity().getLong("id");
        DynamicObject data = id == 0L ? null : DataStore.load(EntityMetadataCache.getEntityId(getEntityId()), id);
        if (data != null) {
            model.setDataEntity(data);
        }
    }

    /** Calls the hook on every plug-in of that type, in metadata order. */
    protected <P> void fire(Class<P> type, Consumer<P> hook) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            if (type.isInstance(plugin)) {
                hook.accept(type.cast(plugin));
            }
        }
    }

    private void fire(Consumer<AbstractFormPlugin> hook) {
        fire(AbstractFormPlugin.class, hook);
    }

    private void firePropertyChanged(PropertyChangedArgs args) {
        fire(p -> p.propertyChanged(args));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    @Override
    public String getEntityId() {
        return param.getFormId();
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getView(String pageId) {
        return PAGES.get(pageId);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        FormView child = create(this, parameter);
        shownForms.add(child);
        child.start();
    }

    /** Fires beforeClosed, then the opener's close callback with the return data. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        fire(p -> p.beforeClosed(new BeforeClosedEvent(this)));
        closed = true;
        PAGES.remove(pageId);
        CloseCallBack callBack = param.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    /**
     * beforeDoOperation (a cancel gives a failed result), the operation, afterDoOperation. View operations:
     * newentry, deleteentry (focused row), close, refresh; a key declared op.<key> in the entity metadata
     * runs through the operation service (its errors are shown); other keys only fire the events.
     */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        String entityId = EntityMetadataCache.getEntityId(getEntityId());
        if ("newentry".equals(operateKey)) {
            model.createNewEntryRow(model.getEntryKey());
        } else if ("deleteentry".equals(operateKey)) {
            model.deleteEntryRow(model.getEntryKey(), model.getFocusRow(model.getEntryKey()));
        } else if ("close".equals(operateKey)) {
            close();
        } else if ("refresh".equals(operateKey)) {
            refresh();
        } else if (EntityMetadataCache.getMetadata(entityId).containsKey("op." + operateKey)) {
            result = OperationServiceHelper.executeOperate(operateKey, entityId,
                    new DynamicObject[]{model.getDataEntity(true)}, OperateOption.create());
            if (!result.isSuccess() && !result.getMessage().isEmpty()) {
                showErrorNotification(result.getMessage());
            }
        }
        OperationResult done = result;
        fire(p -> p.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, done)));
        return result;
    }

    /** Nothing to do: the stand-in has no client to push actions to. */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        // In this stub the box is never displayed. The message and options are dropped, and only
        // the listener is kept, replacing any unanswered one, until answerConfirm delivers the
        // reply. The platform instead shows the box to the user.
        pendingConfirm = listener;
    }

    @Override
    public void showMessage(String message) {
        // The platform displays the text to the user, while this stub only appends it to the list
        // that getMessages returns.
        messages.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        // As with showMessage, this stub records the text in the message list instead of popping
        // up an error notification.
        messages.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        // As with showMessage, this stub records the text in the message list instead of popping
        // up a tip notification.
        messages.add(message);
    }

    /** Nothing to do: the stand-in has no client to re-draw the control. */
    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            // The platform hides or shows the controls on the client, while this stub only stores
            // the flag per key, and isVisible and click read that flag later.
            state.put("visible:" + key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            state.put("enabled:" + key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            state.put("enabled:" + key + "#" + row, enable);
        }
    }

    /** Nothing to do: the stand-in has no client to re-send the control to. */
    @Override
    public void updateView(String key) {
    }

    // ---- host driver ----

    /** The user clicks the control; a hidden or disabled control gets no click (returns false). */
    public boolean click(String key) {
        Control control = controls.get(key);
        if (control == null) {
            throw new IllegalArgumentException(getEntityId() + " has no control " + key);
        }
        if (!isVisible(key) || !isEnabled(key)) {
            return false;
        }
        control.fireClick();
        return true;
    }

    /** The user answers the confirm box shown last; OK counts as Yes. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = pendingConfirm;
        if (listener == null) {
            throw new IllegalStateException(getEntityId() + " shows no confirm box");
        }
        pendingConfirm = null;
        MessageBoxResult answer = result == MessageBoxResult.OK ? MessageBoxResult.Yes : result;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), answer));
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /**
     * The user opens the base-data picker of a field: fires beforeF7Select at the field's listeners; unless
     * cancelled, opens a list of the referenced entity with the event's filters and returns it (else null).
     */
    public FormView openF7(String fieldKey) {
        Control control = controls.get(fieldKey);
        if (!(control instanceof BasedataEdit)) {
            throw new IllegalArgumentException(getEntityId() + " has no base-data control " + fieldKey);
        }
        DynamicProperty property = model.getProperty(fieldKey);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(property.getRefEntity());
        parameter.setCustomParam("_otherFilters_", "");
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(control, property, parameter);
        ((BasedataEdit) control).fireBeforeF7Select(event);
        if (event.isCancel()) {
            return null;
        }
        FormView picker = new ListView(this, parameter, event.getCustomQFilters());
        shownForms.add(picker);
        return picker.start();
    }

    public List<FormView> getShownForms() {
        return shownForms;
    }

    public FormView getLastShownForm() {
        return shownForms.isEmpty() ? null : shownForms.get(shownForms.size() - 1);
    }

    /** Messages and notifications shown, in order. */
    public List<String> getMessages() {
        return messages;
    }

    public boolean isVisible(String key) {
        return state.getOrDefault("visible:" + key, true);
    }

    public boolean isEnabled(String key) {
        return state.getOrDefault("enabled:" + key, true);
    }

    /** The enable state of a field in one entry row (else the field's own state). */
    public boolean isEnabled(String key, int row) {
        return state.getOrDefault("enabled:" + key + "#" + row, isEnabled(key));
    }

    public boolean isClosed() {
        return closed;
    }
}
