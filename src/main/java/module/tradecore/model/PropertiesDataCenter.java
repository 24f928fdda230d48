/*
 * One shared instance holds the sheet's state for whichever product is shown, so it must be
 * cleared before another product is loaded. Stock combinations come from initAllAttrIds and
 * earlier picks from addAllAttachmentList. addAllIds and initSelectionMap turn those picks into
 * the selected set and the per-property map, so they must run after addAllAttachmentList. select
 * keeps the set and the map in step, and getAttachmentList reads the picks back.
 */
package module.tradecore.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import brarilia.protocol.PRODUCT;
import brarilia.protocol.PRODUCT_ATTRIBUTE;
import brarilia.protocol.PRODUCT_PROPERTY;
import brarilia.protocol.PRODUCT_SELECT_ATTACHMENT;
import brarilia.protocol.PRODUCT_STOCK;

/**
 * The selection state of the properties sheet: the picked attributes, one per property unless multiselect, and the
 * attribute combinations that have stock.
 */
public class PropertiesDataCenter {
    private static final PropertiesDataCenter instance = new PropertiesDataCenter();

    /**
     * Each entry holds one stock item's attribute ids.
     */
    private final List<List<String>> mStockAttrIds = new ArrayList<>();
    private final List<PRODUCT_SELECT_ATTACHMENT> mAttachmentList = new ArrayList<>();
    private final Set<String> mSelectedIds = new HashSet<>();
    /** property id -> the picked attribute id of a property that is not multiselect */
    private final Map<String, String> mSelectionMap = new HashMap<>();

    public static PropertiesDataCenter getInstance() {
        return instance;
    }

    public void clear() {
        mStockAttrIds.clear();
        mAttachmentList.clear();
        mSelectedIds.clear();
        mSelectionMap.clear();
    }

    public void initAllAttrIds(ArrayList<PRODUCT_STOCK> stock) {
        for (PRODUCT_STOCK item : stock) {
            // The pipe is escaped because split takes a regex, where a bare | would split between
            // every character. Entries are appended without clearing.
            mStockAttrIds.add(Arrays.asList(item.goods_attr.split("\\|")));
        }
    }

    public void addAllAttachmentList(List<PRODUCT_SELECT_ATTACHMENT> list) {
        mAttachmentList.addAll(list);
    }

    public void addAllIds() {
        for (PRODUCT_SELECT_ATTACHMENT attachment : mAttachmentList) {
            mSelectedIds.add(attachment.attribute.id);
        }
    }

    public void initSelectionMap() {
        for (PRODUCT_SELECT_ATTACHMENT attachment : mAttachmentList) {
            if (!attachment.attribute.is_multiselect) {
                mSelectionMap.put(attachment.propertiesId, attachment.attribute.id);
            }
        }
    }

    public boolean isSelected(PRODUCT_ATTRIBUTE attribute) {
        return mSelectedIds.contains(attribute.id);
    }

    /** A second tap on a picked attribute drops it. */
    public void select(String propertiesId, PRODUCT_ATTRIBUTE attribute) {
        // remove reports whether the id was picked, and that decides between dropping it and
        // adding it.
        if (mSelectedIds.remove(attribute.id)) {
            if (!attribute.is_multiselect) {
                mSelectionMap.remove(propertiesId);
            }
        } else if (attribute.is_multiselect) {
            mSelectedIds.add(attribute.id);
        } else {
            // Drops the property's previous pick, if any, so each single-choice property keeps one
            // id in the set. With A picked, tapping B leaves only B.
            mSelectedIds.remove(mSelectionMap.get(propertiesId));
            mSelectionMap.put(propertiesId, attribute.id);
            mSelectedIds.add(attribute.id);
        }
    }

    /** Whether the attribute, with the picks of the other properties, makes a combination in stock. */
    public boolean hasStock(String propertiesId, PRODUCT_ATTRIBUTE attribute) {
        if (attribute.is_multiselect) {
            return true;
        }
        // Collects this attribute plus the picks of the other single-choice properties, leaving
        // out this property's own pick. With stock 1|4 and 2|5 and colour picked as 1, size 4
        // gives [4, 1], which 1|4 contains. Size 5 gives [5, 1], which neither contains.
        List<String> ids = new ArrayList<>();
        ids.add(attribute.id);
        for (Map.Entry<String, String> entry : mSelectionMap.entrySet()) {
            if (!entry.getKey().equals(propertiesId)) {
                ids.add(entry.getValue());
            }
        }
        for (List<String> stockIds : mStockAttrIds) {
            if (stockIds.containsAll(ids)) {
                return true;
            }
        }
        return false;
    }

    public List<PRODUCT_SELECT_ATTACHMENT> getAttachmentList(PRODUCT product) {
        // Built in the product's property and attribute order. Picked ids that match no attribute
        // of this product are left out.
        List<PRODUCT_SELECT_ATTACHMENT> list = new ArrayList<>();
        for (PRODUCT_PROPERTY property : product.properties) {
            for (PRODUCT_ATTRIBUTE attribute : property.attrs) {
                if (mSelectedIds.contains(attribute.id)) {
                    PRODUCT_SELECT_ATTACHMENT attachment = new PRODUCT_SELECT_ATTACHMENT();
                    attachment.attribute = attribute;
                    attachment.propertiesId = property.id;
                    list.add(attachment);
                }
            }
        }
        return list;
    }
}
