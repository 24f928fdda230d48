/*
 * Pairs each order status with a fixed integer code read through value(): ALL is 0 and the other
 * six are numbered 1 to 6 in declaration order.
 */
package brarilia.protocol;

public enum ENUM_ORDER_STATUS {
    ALL(0), CREATED(1), PAID(2), DELIVERING(3), DELIVERIED(4), FINISHED(5), CANCELLED(6);

    private final int value;

    ENUM_ORDER_STATUS(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
