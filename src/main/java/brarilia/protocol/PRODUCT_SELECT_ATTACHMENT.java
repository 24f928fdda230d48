package brarilia.protocol;

import java.io.Serializable;

/** An attribute the user picked, with the id of the property it belongs to. */
public class PRODUCT_SELECT_ATTACHMENT implements Serializable {
    public PRODUCT_ATTRIBUTE attribute;
    public String propertiesId;
}
