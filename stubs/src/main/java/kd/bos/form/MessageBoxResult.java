// Stand-in for the host platform's message-box answers (the host reports OK as Yes).
package kd.bos.form;

public enum MessageBoxResult {
    Yes, OK
}
