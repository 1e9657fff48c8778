/*
 * Contract for a record store: save returning an id, lookup, lists, update and delete.
 */
package com.lormelia.core.remind.db;

import java.util.List;

public interface DbInterface<T> {
    int save(T bean);

    T getInfo(int id);

    List<T> getList(int count);

    List<T> getSynList();

    void update(T bean);

    void delete(int id);
}
