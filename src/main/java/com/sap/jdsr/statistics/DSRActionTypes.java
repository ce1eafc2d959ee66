package com.sap.jdsr.statistics;

/**
 * DSRActionTypes class
 * Holds one action or service type: its id, name and description
 */
public class DSRActionTypes {

    private int typeId;
    private String typeName;
    private String typeDescription;

    public DSRActionTypes(int id, String name, String description) {
        typeId = id;
        typeName = name;
        typeDescription = description;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeDescription() {
        return typeDescription;
    }
}
