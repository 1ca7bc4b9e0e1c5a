/*
 * Holds the names of a key's columns together with a map from each name to its value. The
 * constructor builds a single-column key whose name and map entry match. The setters replace the
 * names and the map separately, so after using them nothing keeps the two in step.
 */
package com.quavodex.database.base;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;

public class PrimaryKey {
    private String[] keyNames;
    private AbstractMap<String,String> values;

    public PrimaryKey(String keyName, String value )
    {
        this.keyNames =  new String[1];
        this.keyNames[0] =  keyName;
        this.values = new HashMap<>();
        this.values.put(keyName,value);

    }
    public String[] getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(String[] keyNames) {
        this.keyNames = keyNames;
    }

    public AbstractMap<String, String> getValues() {
        return values;
    }

    public void setValues(AbstractMap<String, String> values) {
        this.values = values;
    }


    @Override
    public String toString() {
        // Prints the names as a list, or null when the array is null.
        return "PrimaryKey{" +
                "keyNames=" + (keyNames==null?null: Arrays.asList(keyNames)) +
                ", values=" + values +
                '}';
    }
}
