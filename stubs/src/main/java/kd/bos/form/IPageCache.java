// Stand-in for the host platform's page cache: text values kept for the page's lifetime.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    /** Stores the value; null removes the key. */
    void put(String key, String value);
}
