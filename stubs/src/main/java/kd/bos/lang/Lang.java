// Stand-in for the host platform's languages (toString gives the locale code).
package kd.bos.lang;

public enum Lang {
    en_US, zh_CN, zh_TW
}
