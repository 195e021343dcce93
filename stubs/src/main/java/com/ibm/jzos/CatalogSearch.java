/*
 * Stand-in for JZOS CatalogSearch (not part of the plug-in): a generic filter key ("*" within a
 * qualifier, "**" for any qualifiers, "%" for one character) matched against the data sets in the
 * ZOS_DATASETS folder.
 */
package com.ibm.jzos;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CatalogSearch implements Iterator<Object> {

    private final String filterKey;
    private final int maxEntries;
    private Iterator<String> results;

    public CatalogSearch(String filterKey) {
        this(filterKey, -1);
    }

    public CatalogSearch(String filterKey, int maxEntries) {
        this.filterKey = filterKey.trim().toUpperCase(Locale.ROOT);
        this.maxEntries = maxEntries;
    }

    public void setEntryTypes(String entryTypes) {
    }

    public void addFieldName(String fieldName) {
    }

    public void search() {
        String regex = filterKey.replace(".", "\\.").replace("$", "\\$").replace("#", "\\#")
                .replace("**", "\u0000").replace("*", "[^.]*").replace("%", "[^.]")
                .replace("\\.\u0000", "(\\..*)?").replace("\u0000", ".*");
        List<String> names = DatasetStore.list(regex);
        results = (maxEntries >= 0 && names.size() > maxEntries ? names.subList(0, maxEntries) : names).iterator();
    }

    /** 0: the search ended normally. */
    public int getRc() {
        return 0;
    }

    @Override
    public boolean hasNext() {
        return results.hasNext();
    }

    @Override
    public Object next() {
        return new Entry(results.next());
    }

    /** A catalog entry: its name and volume. */
    public static class Entry {
        private final String name;

        Entry(String name) {
            this.name = name;
        }

        public boolean isDatasetEntry() {
            return true;
        }

        public boolean hasError() {
            return false;
        }

        public int getRc() {
            return 0;
        }

        public int getReason() {
            return 0;
        }

        public CatalogSearchField getField(String fieldName) {
            if ("VOLSER".equals(fieldName)) {
                return new CatalogSearchField(DatasetStore.attributes(name).getProperty("VOLSER"));
            }
            return new CatalogSearchField(name);
        }
    }
}
