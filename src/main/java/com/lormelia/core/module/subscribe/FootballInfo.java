/*
 * Immutable, Serializable league entry that holds only its type name, set once by the constructor.
 */
package com.lormelia.core.module.subscribe;

import java.io.Serializable;

/**
 * 足球联赛
 */
public class FootballInfo implements Serializable {
    private String typeName;

    public FootballInfo(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
