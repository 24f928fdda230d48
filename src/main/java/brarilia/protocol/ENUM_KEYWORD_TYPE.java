/*
 * Pairs each keyword type, product or shop, with a fixed integer code, read through value().
 */
package brarilia.protocol;

public enum ENUM_KEYWORD_TYPE {
    product(1), shop(2);

    private final int value;

    ENUM_KEYWORD_TYPE(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
