package module.brarilia.adapter;

/** SearchFragment declares a field of this type and never creates it; history shows as tags instead. */
public class SearchRecordAdapter {
}
