package brarilia.protocol;

import java.io.Serializable;

public class PRODUCT_ATTRIBUTE implements Serializable {
    public String id;
    public String attr_name;
    public String attr_price;
    public boolean is_multiselect;
}
