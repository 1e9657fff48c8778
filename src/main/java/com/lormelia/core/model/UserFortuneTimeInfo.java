/*
 * Pairs a UserFortuneInfo with a string field named getDataTimeLine.
 */
package com.lormelia.core.model;

import java.io.Serializable;

public class UserFortuneTimeInfo implements Serializable {

    public UserFortuneInfo info;
    public String getDataTimeLine;
}
