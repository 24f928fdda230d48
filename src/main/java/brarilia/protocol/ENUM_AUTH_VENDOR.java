/*
 * Pairs each third-party login vendor with a fixed integer code, read through value().
 */
package brarilia.protocol;

public enum ENUM_AUTH_VENDOR {
    QQ(1), WEIXIN(2);

    private final int value;

    ENUM_AUTH_VENDOR(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
